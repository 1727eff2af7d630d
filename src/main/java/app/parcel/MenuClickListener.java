/*
 * Dispatches clicks from the main screen's controls by an action code fixed at construction. Code
 * 0 asks for a name and creates a parcel, 1 starts GPS acquisition once fine-location permission
 * is held, 2 deletes the last point, 3 exports files, 4 and 5 share a report, and any other code
 * shows the help dialog. Point and parcel edits run as coroutines in the view model's scope, while
 * export and sharing run in the activity's lifecycle scope. Every branch first checks that the
 * stored activity is not null.
 */
package app.parcel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;
import dialogs.DialogBuilder;
import alerts.DialogParams;
import androidx.core.content.ContextCompat;
import com.obberia.geoparcelle.ui.MainActivity;

public final class MenuClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity $mainActivity;

    public MenuClickListener(MainActivity mainActivity, int action
    ) {
        this.action = action;
        this.$mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View it
    ) {
        switch (this.action) {
            case 0:
                MainActivity this$0 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The text field is handed to the create listener below, which reads its text only
                // when the button is pressed, so the name typed at that moment is the one used.
                EditText editText = new EditText(this$0);
                editText.setHint("Nom de la parcelle");
                DialogBuilder dialogBuilder = new DialogBuilder(this$0);
                DialogParams alertParams = (DialogParams) dialogBuilder.params;
                alertParams.title = "Nouvelle parcelle";
                alertParams.view = editText;
                // Action 1 selects the listener's parcel-creation branch, not its add-point
                // branch.
                DialogClickListener createListener = new DialogClickListener(this$0, editText, 1);
                alertParams.positiveButtonText = "Créer";
                alertParams.positiveButtonListener = createListener;
                alertParams.negativeButtonText = "Annuler";
                alertParams.negativeButtonListener = null;
                dialogBuilder.create().show();
                break;
            case 1:
                MainActivity this$02 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // A result of 0 is PackageManager.PERMISSION_GRANTED; otherwise acquisition does
                // not start here, and the permission is requested through the activity's launcher
                // instead.
                if (ContextCompat.checkSelfPermission(this$02, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    this$02.startGpsAcquisition();
                } else {
                    this$02.permissionLauncher.launch(new String[] {"android.permission.ACCESS_FINE_LOCATION"});
                }
                break;
            case 2:
                MainActivity this$03 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$03, "this$0");
                ParcelleViewModel viewModel = this$03.viewModel;
                if (viewModel != null) {
                    // Reads the state snapshot at click time. With no points nothing is launched,
                    // so an empty parcel is left untouched; otherwise the snapshot is passed to
                    // the deletion coroutine.
                    ParcelState value = (ParcelState) viewModel.state.getValue();
                    if (!value.points.isEmpty()) {
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteLastPointCoroutine(value, viewModel, null));
                    }
                } else {
                    // Thrown when the activity's view model has not been set yet.
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                break;
            case 3:
                MainActivity this$04 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$04, "this$0");
                // Runs in the activity's lifecycle scope, unlike the point edits, which use the view model.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$04), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportFilesCoroutine(this$04, null));
                break;
            case 4:
                MainActivity this$05 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$05, "this$0");
                // Actions 4 and 5 launch the same report coroutine and differ only in the boolean
                // flag, true here and false below.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$05), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareReportCoroutine(this$05, true, null));
                break;
            case 5:
                MainActivity this$06 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$06, "this$0");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$06), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareReportCoroutine(this$06, false, null));
                break;
            default:
                MainActivity this$07 = $mainActivity;

                Intrinsics.checkNotNullParameter(this$07, "this$0");
                DialogBuilder dialogBuilder1 = new DialogBuilder(this$07);
                DialogParams alertParams1 = (DialogParams) dialogBuilder1.params;
                alertParams1.title = "Aide — GeoParcelle";
                // The help body comes from the activity's helpText, and the dialog has one
                // acknowledging button and no cancel button.
                alertParams1.message = this$07.helpText;
                alertParams1.positiveButtonText = "J'ai compris";
                alertParams1.positiveButtonListener = null;
                dialogBuilder1.create().show();
                break;
        }
    }

}
