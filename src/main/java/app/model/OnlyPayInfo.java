/*
 * Mutable pair of an integer cost and an integer result code, both 0 until set; toString prints
 * both.
 */
package app.model;

public class OnlyPayInfo {



    private int cost;

    private int resultCode;

    public int getCost() {
        return cost;
    }


    public int getResultCode() {
        return resultCode;
    }


    public void setCost(int cost) {
        this.cost = cost;
    }


    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


    @Override
    public String toString() {
        return "OnlyPayInfo [cost=" + cost + ", resultCode=" + resultCode +  "]";
    }

}
