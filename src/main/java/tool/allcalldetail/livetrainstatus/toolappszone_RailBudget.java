package tool.allcalldetail.livetrainstatus;

/**
 * Points on the railway budget, opened from the second dashboard's menu row: the refund rules'
 * plain list with its own title and points.
 */
public class toolappszone_RailBudget extends toolappszone_RefundBookTicket {

    public toolappszone_RailBudget() {
        super(R.string.rail_budget1, R.array.rail_budget_points);
    }
}
