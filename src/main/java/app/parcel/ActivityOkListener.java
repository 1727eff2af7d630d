/*
 * Dialog button handler that, whichever button it is attached to, restarts GPS acquisition in the
 * main activity it was built with.
 */
package app.parcel;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import com.obberia.geoparcelle.ui.MainActivity;

public final class ActivityOkListener implements DialogInterface.OnClickListener {

    public final MainActivity $mainActivity;

    public ActivityOkListener(MainActivity mainActivity) {
        this.$mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id
    ) {
        MainActivity this$0 = $mainActivity;

        // Throws if the stored activity is null, before acquisition is started.
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        this$0.startGpsAcquisition();
    }
}
