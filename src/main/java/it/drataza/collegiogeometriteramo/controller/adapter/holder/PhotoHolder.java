package it.drataza.collegiogeometriteramo.controller.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.b.ApiClient;

import java.io.File;

/**
 * Holder for article rows with a title, a subtitle and an image cached in the app cache directory
 * under the URL's file name.
 */
public class PhotoHolder implements ViewHolder {
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public void bind(Context context, Article article) {
        titleView.setText(article.getTitle());
        subtitleView.setText(article.getSubtitle());

        final String imageURL = article.getImageUrl();

        if (imageURL != null) {
            // The last path segment becomes the file name, for example ".../img/a.jpg" gives
            // "a.jpg". URLs with the same last segment share one cache file, and a URL without '/'
            // is used whole.
            final String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
            final File cacheDir = context.getCacheDir();
            final File imageFile = new File(cacheDir, fileName);

            // Controllo se l'immagine è già presente nella cache interna.
            if (imageFile.exists()) {
                final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            }
            else {
                // The download is written to imageFile, so the next bind of the same URL reads it
                // from the cache. On failure the image view is left unchanged.
                ApiClient.downloadFile(imageURL, new FileAsyncHttpResponseHandler(imageFile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, File file) {

                    }
                });
            }
        }
        else {
            // Articles without an image URL show the placeholder.
            imageView.setImageResource(R.drawable.photo_placeholder);
        }
    }

    public void bindViews(View view) {
        imageView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.text1);
        subtitleView = view.findViewById(R.id.text2);

        // The holder is stored as the tag so a recycled row can be bound again without new
        // lookups.
        view.setTag(this);
    }
}
