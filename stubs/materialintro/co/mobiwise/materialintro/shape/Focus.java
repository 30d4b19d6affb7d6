// Stand-in for MaterialIntroView's Focus (co.mobiwise.materialintro, not served): the app only passes
// a Focus through, and names no value of it, so this stand-in has none.
package co.mobiwise.materialintro.shape;

public enum Focus {
}
