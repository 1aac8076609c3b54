/*
 * Shows a short toast from any thread by posting it to the UI thread of XNSDK's current activity.
 */
package toast;

import android.widget.Toast;

import com.quatatec.enter.XNSDK;

public class ToastUtil {

    public static void show(final String msg) {
        XNSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XNSDK.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
