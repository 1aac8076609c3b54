/*
 * Downloads an image on a background thread through BackgroundTask, scales it to a fixed size and
 * sets it on an ImageView once the task posts its result. One shared instance is handed out. It
 * holds no state, so each loadImage call runs on its own.
 */
package ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quatatec.enter.http.threadpoll.BackgroundTask;

import java.io.InputStream;
import java.net.URL;

/** 在后台下载图片，缩放到给定大小后显示 */
public class ImageLoader {
    /**
     * Created on the first getInstance call. The context argument is never stored.
     */
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final ImageView imageView, String url, final int width, final int height) {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                // The URL reaches the task as params[0], not as a captured variable.
                // Try-with-resources closes the stream on every path.
                try (InputStream in = new URL((String) params[0]).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on instead of being scaled. The bitmap is stretched to exactly width x
                    // height, so its aspect ratio is not kept.
                    return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
                } catch (Exception e) {
                    // Any network or decode exception gives null, so the view keeps the image it
                    // already shows.
                    return null;
                }
            }

            @Override
            public void onPostExecute(Object result, String message) {
                if (result != null) {
                    imageView.setImageBitmap((Bitmap) result);
                }
            }
        }.execute(new Object[]{url});
    }
}
