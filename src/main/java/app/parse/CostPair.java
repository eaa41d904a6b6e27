/*
 * Pair of int cost and ret values, readable only through getters.
 */
package app.parse;

public class CostPair {
    private int cost;
    private int ret;

    public int getCost() {
        return this.cost;
    }

    public int getRet() {
        return this.ret;
    }
}
