package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * One page of collection rows. total is a String, so parse it before comparing it with the row
 * count.
 */
public class CollectionResult {

    /**
     * total : 3
     * rows : [{"id":"ff80808153fa22ed0153fa299bdc0000","moduleId":"ff808081539d729401539d76f0bb0000","moduleName":"寝室 ","moduleType":"dorm","memberId":"ff8080815286d207015286deb3670000","content":"asdf "},{"id":"ff8080815401d88201540204bd470001","moduleId":"000","moduleName":"ddd ","moduleType":"ddd","memberId":"3213 ","content":"213 "},{"id":"ff808081537e7e6a01537eac208a0005","moduleId":"3333 ","moduleName":"3333 ","moduleType":" ","memberId":"22 ","content":"12 "}]
     */

    private String Total;
    /**
     * id : ff80808153fa22ed0153fa299bdc0000
     * moduleId : ff808081539d729401539d76f0bb0000
     * moduleName : 寝室
     * moduleType : dorm
     * memberId : ff8080815286d207015286deb3670000
     * content : asdf
     */

    private List<CollectionResultRow> Rows;

    /**
     * This is the total as text, which can exceed the size of getRows() on a paged result.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    /**
     * May be null when the response had no rows. Check before iterating.
     */
    public List<CollectionResultRow> getRows() {
        return Rows;
    }

    public void setRows(List<CollectionResultRow> Rows) {
        this.Rows = Rows;
    }

}
