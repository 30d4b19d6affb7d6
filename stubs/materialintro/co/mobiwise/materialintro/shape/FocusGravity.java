// Stand-in for MaterialIntroView's FocusGravity (co.mobiwise.materialintro, not served).
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
