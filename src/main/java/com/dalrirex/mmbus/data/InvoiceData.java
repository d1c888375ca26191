/*
 * Plain mutable record of one invoice: number, date, two amounts and customer name and address,
 * all public and unchecked.
 */
package com.dalrirex.mmbus.data;

import java.math.BigDecimal;
import java.util.Date;

public class InvoiceData {
    public int id;
    public int invoiceNumber;
    public Date invoiceDate;
    public BigDecimal amountDue;
    public BigDecimal invoiceAmount;
    public String customerName;
    public String customerAddress;
}
