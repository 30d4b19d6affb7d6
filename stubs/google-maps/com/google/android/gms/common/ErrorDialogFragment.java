// Stand-in for Google Play services' ErrorDialogFragment: a framework DialogFragment that shows a Play
// services error (none occurs here).
package com.google.android.gms.common;

import android.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
    public ErrorDialogFragment() {
    }
}
