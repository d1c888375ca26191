/*
 * Builds an array of twenty invoice records whose ids, numbers and amounts come from the loop
 * index, with the same customer text on each.
 */
package com.dalrirex.mmbus.data;

import java.math.BigDecimal;
import java.util.Date;

public class Invoices {
    public InvoiceData[] getInvoices(){
        InvoiceData[] list = new InvoiceData[20];
        for (int i = 0; i < 20; i++){
            InvoiceData invoiceData = new InvoiceData();
            invoiceData.id = i + 1;
            invoiceData.invoiceNumber = invoiceData.id;
            // For index 3 (id 4) the amount due is 60.0 and the invoice amount 480.0; the first
            // record's amount due is 0.0.
            invoiceData.amountDue = BigDecimal.valueOf(i * 20.0);
            invoiceData.invoiceAmount = BigDecimal.valueOf((i+1) * 120.0);
            // Each record takes the current time when it is built.
            invoiceData.invoiceDate = new Date();
            invoiceData.customerName = "Jane Example Roe";
            invoiceData.customerAddress = "42, Sample Street, Exampletown";
            list[i] = invoiceData;
        }
        return list;
    }
}
