/*
 * Grades a payment against the amount due: NO for a null or non-positive payment, <Unknown> when
 * no amount is due, otherwise HALF, MORE or YES.
 */
package UTLS;

public class ReceiptFunctions {

    public static String computePaidStatus(Double paidAmount, Double requiredAmount) {

        if(paidAmount ==null || paidAmount<=0){
            return "NO";
        }

        if(requiredAmount == null){
            return "<Unknown>";
        }

        if (paidAmount<requiredAmount){
            return "HALF";
        }
        if (paidAmount>requiredAmount){
            return "MORE";
        }
        return "YES";

    }
}
