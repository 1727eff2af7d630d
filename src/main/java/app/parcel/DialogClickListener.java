/*
 * Handles a dialog button press in one of two ways, chosen by the action code fixed at
 * construction. Code 0 adds a chosen GPS location as a point through the activity. Any other code
 * reads a typed name and starts a coroutine that creates a parcel in the activity's view model.
 * The payload must match the code, a Location for 0 and an EditText otherwise, or the casts fail.
 */
package app.parcel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.EditText;

import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;
import com.obberia.geoparcelle.ui.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MainActivity $mainActivity;
    // Location for action 0, EditText for the other action
    public final Object payload;

    public DialogClickListener(MainActivity mainActivity, Object payload, int action
    ) {
        this.action = action;
        this.$mainActivity = mainActivity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i
    ) {
        switch (this.action) {
            case 0:
                Object best = this.payload;
                Object mainActivity = this.$mainActivity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The cast happens before the null check, so a payload of the wrong type fails
                // here with ClassCastException.
                Intrinsics.checkNotNullParameter((Location) best, "$meilleure");
                ((MainActivity) mainActivity).addPoint((Location) best);
                break;
            default:
                Object input = this.payload;
                Object owner = this.$mainActivity;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter((EditText) input, "$input");
                ParcelleViewModel parcelleViewModel = ((MainActivity) owner).viewModel;
                if (parcelleViewModel != null) {
                    String nom = ((EditText) input).getText().toString();
                    Intrinsics.checkNotNullParameter(nom, "nom");
                    // The new parcel's identifier is the prefix plus the current epoch
                    // milliseconds, so a clock reading of 1234 gives "XPN-1234".
                    String format = "XPN-" + System.currentTimeMillis();
                    BuildersKt.launch(ViewModelKt.getViewModelScope(parcelleViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreateParcelleCoroutine(parcelleViewModel, format, nom, null));
                    return;
                }
                // Reached only when the activity's view model has not been set, and throws instead
                // of creating.
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
        }
    }

}
