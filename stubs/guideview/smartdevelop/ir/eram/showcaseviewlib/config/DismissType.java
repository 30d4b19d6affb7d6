// Stand-in for the forked GuideView's DismissType (smartdevelop.ir.eram.showcaseviewlib, not served):
// anywhere = a tap outside the panel goes on to the next step.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
