package it.drataza.collegiogeometriteramo.controller.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.network.ApiClient;

import java.io.File;

/**
 * Holder for article rows with a title, a subtitle and an image cached in the app cache directory
 * under the encoded URL.
 */
public class PhotoHolder implements ViewHolder {
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private String boundImageUrl;

    public void bind(Context context, Article article) {
        titleView.setText(article.getTitle());
        subtitleView.setText(article.getSubtitle());

        final String imageURL = article.getImageUrl();
        boundImageUrl = imageURL;

        if (imageURL != null) {
            // The whole URL, encoded, becomes the file name, so each URL has its own cache file.
            final String fileName = Uri.encode(imageURL);
            final File cacheDir = context.getCacheDir();
            final File imageFile = new File(cacheDir, fileName);

            // Controllo se l'immagine è già presente nella cache interna.
            if (imageFile.exists()) {
                final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            }
            else {
                // The placeholder shows until the download, written to imageFile, ends, so the next
                // bind of the same URL reads it from the cache. The image is set only while the row
                // still shows this URL; on failure the placeholder stays.
                imageView.setImageResource(R.drawable.photo_placeholder);
                ApiClient.downloadFile(imageURL, new FileAsyncHttpResponseHandler(imageFile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        if (imageURL.equals(boundImageUrl)) {
                            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            imageView.setImageBitmap(bitmap);
                        }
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
