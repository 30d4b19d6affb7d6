// Stand-in for the forked GuideView's Gravity (smartdevelop.ir.eram.showcaseviewlib, not served):
// center = the step's panel sits in the middle of the screen.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    center
}
