/*
 * Shared string constants for click and exception actions and a category label.
 */
package tool.allcalldetail.livetrainstatus.Utility;

public class toolappszone_Constants {
    public static String ACTION_CLICK = "CLICK";
    public static String ACTION_EXCEPTION = "EXCEPTION";
    public static String CATEGORY = "Indian Railways";
}
