package tool.allcalldetail.livetrainstatus;

/**
 * The type of toolappszone_RailwayListOption's connectionDetector field, which nothing creates or
 * calls.
 */
public class toolappszone_ConnectionDetector {
}
