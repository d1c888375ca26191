/*
 * Checks that the sample invoice set holds exactly twenty entries whose ids follow their array
 * order.
 */
package com.dalrirex.mmbus;

import com.dalrirex.mmbus.data.InvoiceData;
import com.dalrirex.mmbus.data.Invoices;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 19: the sample invoices. */
public class InvoicesTest {

    /** getInvoices gives 20 entries numbered 1 to 20. */
    @Test
    public void givesTwentyInvoicesNumberedFromOne() {
        InvoiceData[] invoices = new Invoices().getInvoices();
        assertEquals(20, invoices.length);
        for (int i = 0; i < invoices.length; i++) {
            // Index i must hold id i + 1, so index 0 is 1 and index 19 is 20; a gap, a duplicate
            // or a reordering fails here.
            assertEquals(i + 1, invoices[i].id);
        }
    }
}
