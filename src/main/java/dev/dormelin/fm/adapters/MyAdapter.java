/*
 * Supplies one row view per stream station to a list or grid widget, reading stations by position
 * from the list passed in. The constructor reads the "isGridView" preference once to pick the
 * layout mode, and getView combines that mode with the tablet flag to choose which layout to
 * inflate. Each row shows the station's logo, decoded from a file in the app's private storage,
 * and outside grid mode also its name and slogan. getBitmapFromURL is a separate static helper
 * that downloads and decodes an image over HTTP.
 */
package dev.dormelin.fm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import dev.dormelin.fm.R;
import dev.dormelin.fm.mediaplayer.StreamStation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

    private static final String TAG = "MyAdapter";

    private Context m_context;
    private ArrayList<StreamStation> m_streamStations;
    private boolean m_isTablet;

    /**
     * Static and overwritten by every constructor call, so all instances share the inflater of the
     * most recently built adapter.
     */
    private static LayoutInflater inflater = null;

    /**
     * Overwritten on every getView call with the views of the row being bound; they carry nothing
     * from one call to the next.
     */
    ImageView m_ivLvLogo;
    TextView m_tvGvTitle;
    TextView m_tvGvSlogan;

    ImageView m_ivGvLogo;
    TextView m_tvLvTitle;
    TextView m_tvLvSlogan;

    /**
     * True hides the title and slogan in getView and selects listview_item_small for newly
     * inflated rows.
     */
    private boolean mGridLayout = false;

    public MyAdapter(Context context, ArrayList<StreamStation> streamStations, boolean isTablet) {
        m_context = context;
        m_streamStations = streamStations;
        m_isTablet = isTablet;

        inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        setGridLayout(prefs.getBoolean("isGridView", false));
        Log.d(TAG, "mGridLayout: " + mGridLayout);

    }

    public int getCount() {
        // The list is held by reference, so the caller's changes show once the widget is told the
        // data changed.
        return m_streamStations.size();
    }

    public StreamStation getItem(int position) {
        return m_streamStations.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than stations if the list
        // is reordered.
        return position;
    }





    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled view is reused unless it is an AdView, which lacks the station widgets; a
        // recycled row keeps the layout it was inflated with even if the mode has changed since.
        if(convertView==null || (convertView instanceof AdView) ) {
            // On tablets grid mode inflates listview_item_small and list mode inflates
            // gridview_item; on phones grid mode inflates listview_item_small and list mode
            // inflates listview_item.
            if(m_isTablet) {
                if(mGridLayout) {

                    vi = inflater.inflate(R.layout.listview_item_small, null);

                }
                else {

                    vi = inflater.inflate(R.layout.gridview_item, null);

                }

            }
            else {

                if(mGridLayout) {

                    vi = inflater.inflate(R.layout.listview_item_small, null);

                }
                else {

                    vi = inflater.inflate(R.layout.listview_item, null);

                }

            }

        }

        StreamStation station = m_streamStations.get(position);
        m_ivGvLogo = vi.findViewById(R.id.grid_item_image);

        // In grid mode the label views are neither looked up nor set, so only the logo is updated.
        if(!mGridLayout) {

            m_tvGvTitle = vi.findViewById(R.id.grid_item_label);

            m_tvGvSlogan = vi.findViewById(R.id.grid_item_slogan);

            //check if favorite and add '*'
            if(station.isFavorite()) {

                // Favorites get a trailing " *"; the name is parsed as HTML, so entities such as
                // &amp; are rendered as characters.
                m_tvGvTitle.setText(Html.fromHtml(station.getName() + " *"));

            }
            else {

                m_tvGvTitle.setText(Html.fromHtml(station.getName()));

            }

            m_tvGvSlogan.setText(Html.fromHtml(station.getSlogan()));

        }

        //load the logo bitmap from internal storage
        String url = station.getLogo();
        File f = null;

        Bitmap logoBitmap = null;

        try {

            // The logo field is a file name in the app's private files directory. Any failure
            // leaves logoBitmap null.
            f = m_context.getFileStreamPath(url);
            try (FileInputStream in = new FileInputStream(f)) {
                logoBitmap = BitmapFactory.decodeStream(in);
            }

        } catch (Exception e) {

            Log.e(TAG, e.getMessage());

        }

        // A null bitmap clears the image, so a recycled row does not keep the previous station's
        // logo.
        m_ivGvLogo.setImageBitmap(logoBitmap);


        return vi;

    }

    /**
     * Blocks until the whole response is read, so it cannot run on the main thread, where Android
     * throws NetworkOnMainThreadException. Returns null on any IOException, and also when the body
     * cannot be decoded as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.connect();

            try (InputStream input = connection.getInputStream()) {

                Bitmap myBitmap = BitmapFactory.decodeStream(input);

                Log.i(TAG, "Bitmap returned");

                return myBitmap;
            } finally {
                // Runs after try-with-resources has closed the stream and before the method
                // returns, on success and on failure alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();

            Log.e("Exception",e.getMessage());

            return null;
        }
    }

    /**
     * Only affects later getView calls; rows already on screen change only when the widget rebinds
     * them.
     */
    public void setGridLayout(boolean grid) {
        this.mGridLayout = grid;
    }

}
