package eton.school.NewZenith.DTOs;

/**
 * One fee line of a fee print: the same serial number, title and amount as an invoice's line.
 */
public class feeDetailDtos extends StatmentInvoiceDtos {
}
