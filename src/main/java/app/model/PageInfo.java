/*
 * Mutable bean of paging and display values, namely index, count, total, level, tag, title, code
 * and two flags, with plain accessors. Setters store values without any check, so callers must
 * keep rules such as a non-negative index or a count no larger than total.
 */
package app.model;

public class PageInfo {
    /**
     * The int fields start at 0 and the String fields start at null until a setter assigns them.
     */
    private int index;
    private int count;
    private String tag;
    private String title;
    private int total;
    /**
     * Both flags start as false; of the two, only flagA has a setter in this class.
     */
    private boolean flagA;
    private boolean flagB;
    private int level;
    private String code;

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public void reserved(int n) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
