/*
 * Shows a grid of toucher icons and lets the user choose, import or delete them. The grid lists
 * the built-in drawable names from defaultIcons, followed by every file in the app's image folder,
 * oldest first. The chosen entry is stored as "temp_path" in the "MyPrefs" preferences and
 * announced by a "change_finger_toucher" broadcast that carries the same value in its "path"
 * extra; the adapter highlights the cell whose entry matches that stored value. iconPaths is the
 * list behind the grid, so each change to it after the adapter is set is followed by
 * notifyDataSetChanged. Tapping the first entry opens the gallery, and onActivityResult copies the
 * picked picture into the folder under a generated name.
 */
package com.pelbebex.assistivetouch.easytouch.quicktouch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Random;

import unnamed.AppSettings;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageOptions;
import unnamed.ImageTransform;

public class ChangeToucherIconActivity extends AppCompatActivity {
    public GridView iconGrid;
    public IconAdapter iconAdapter;
    public Uri selectedImageUri;
    /**
     * Drawable resource names, shown first in the grid; the adapter resolves them by name, and the
     * first one, "ic_avtar", acts as the import button.
     */
    public String defaultIcons[] = {"ic_avtar", "toucher1", "toucher2", "toucher3", "toucher4", "toucher5", "toucher6", "toucher7", "toucher8", "toucher9","toucher10","toucher11","toucher12","toucher13","toucher14","toucher15","toucher16","toucher17","toucher18","toucher19","toucher20","toucher21","toucher22","toucher23","toucher24","toucher25","toucher26","toucher27","toucher28","toucher29","toucher30","toucher31","toucher32","toucher33","toucher34","toucher35","toucher36","toucher37","toucher38","toucher39","toucher40","toucher41","toucher42","toucher43","toucher44","toucher45","toucher46","toucher47","toucher48","toucher49","toucher50","toucher51","toucher52","toucher53","toucher54","toucher55","toucher56","toucher57","toucher58","toucher59"};
    /**
     * Grid contents: the default names followed by absolute paths of imported files. A grid
     * position is an index into this list.
     */
    public ArrayList<String> iconPaths;
    public File themeFolder;
    /**
     * Folder listing taken in onCreate; it is left unset when the folder is not a directory.
     */
    public File[] themeFiles;
    // Set after a long-click deletion so the click that follows it is skipped
    public Boolean ignoreNextClick = false;


    /**
     * Builds IMG_ followed by a random number from 0 to 99, then the year, day of month, hour on
     * the 12-hour clock and minute, with no separators or zero padding. The name ends in ".jpg",
     * which the adapter and the delete listener use to tell imported files from drawable names.
     */
    public final String generateFileName() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat dayFormat = new SimpleDateFormat("d");
        SimpleDateFormat hourFormat = new SimpleDateFormat("h");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("m");
        String year = yearFormat.format(cal.getTime());
        String hour = hourFormat.format(cal.getTime());
        String day = dayFormat.format(cal.getTime());
        String minute = minuteFormat.format(cal.getTime());
        Random generator = new Random();
        String n = String.valueOf(generator.nextInt(100));
        return "IMG_" + n + year + day + hour + minute + ".jpg";
    }

    /**
     * Same banner setup as the background screen but with the fb_banner1 resource: the load is
     * started, a do-nothing listener is attached, and the view is added to the container.
     */
    public void addBannerAd(Activity activity, LinearLayout adContainer) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adContainer.addView(adView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_toucher_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Change toucher icon");
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        addBannerAd(this,findViewById(R.id.banner_container));
        iconGrid = findViewById(R.id.grid_icon);
        // A new ArrayList is needed because Arrays.asList returns a fixed-size list, and imported
        // paths are appended below and later.
        iconPaths = new ArrayList<>(Arrays.asList(defaultIcons));

        themeFolder = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername));

        // Every file in the folder is listed, including toucherBackground.jpg if the background
        // screen has saved one there. Sorting by modification time puts older files first.
        if (themeFolder.isDirectory()) {
            themeFiles = themeFolder.listFiles();
            Arrays.sort(themeFiles, new FileDateComparator());
            for (File theme : themeFiles) {

                iconPaths.add(theme.getAbsolutePath());
            }
        }

        // The adapter reads iconPaths directly, so the list must be filled before the adapter is
        // set; the int argument is not used.
        iconAdapter = new IconAdapter(getApplicationContext(), 0);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new IconClickListener());
        iconGrid.setOnItemLongClickListener(new DeleteIconListener());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders files by lastModified, ascending. Comparing the values as Long avoids the overflow
     * that subtracting the two times could cause.
     */
    public class FileDateComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {


            return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Only request code 3 with RESULT_OK is handled; every other result goes straight to
        // super.
        if (requestCode == 3 && resultCode == RESULT_OK) {

            selectedImageUri = returnedIntent.getData();
            // The file path is read from the MediaStore DATA column; if the query gives no cursor,
            // no row or no such column, imagePath stays null and nothing is imported.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getApplicationContext().getContentResolver().query(selectedImageUri, filePath, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }
            String imagePath = null;
            if (c != null && c.getCount() > 0 && c.getColumnIndex(filePath[0]) >= 0) {
                imagePath = c.getString(c.getColumnIndex(filePath[0]));
            }
            if (c != null) {
                c.close();
            }
            // The folder is created here if needed, since it may not exist before the first
            // import.
            themeFolder = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername));

            if (!themeFolder.exists()) {
                themeFolder.mkdir();
            }
            // The picture is copied to a newly generated name, so a later delete removes the app's
            // copy and not the gallery source.
            File iconFile = new File(themeFolder + File.separator + generateFileName());
            InputStream in = null;
            if (imagePath != null) {
                try {
                    in = new FileInputStream(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            if (in == null) {
                super.onActivityResult(requestCode, resultCode, returnedIntent);
                return;
            }
            OutputStream out = null;

            try {
                out = new FileOutputStream(iconFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Copies in 1024-byte chunks until read returns -1. A read error sets the length to 0,
            // which also ends the loop.
            byte[] buf = new byte[1024];
            int len;

            if (in != null) {
                while (true) {
                    try {
                        len = in.read(buf);
                    } catch (IOException e) {
                        e.printStackTrace();
                        len = 0;
                    }
                    if (len <= 0) {
                        break;
                    }
                    try {
                        out.write(buf, 0, len);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // After the copy, the new file becomes the selection: it is stored as temp_path,
            // custom-icon mode is switched on, the path is broadcast, and the path is appended to
            // the grid, where the adapter highlights it.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("temp_path", iconFile.getAbsolutePath());
            editor.apply();
            AppSettings.setUseCustomIcon(getApplicationContext(),true);
            getApplicationContext().sendBroadcast(new Intent("change_finger_toucher").putExtra("path", iconFile.getAbsolutePath()));
            iconPaths.add(iconFile.getAbsolutePath());
            iconAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * Builds each cell from the iconPaths entry at its position; getItem and getItemId both just
     * return the position.
     */
    public class IconAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater = null;

        /**
         * A temp_path holding the text "null", in any case, is reset to "ic_floater_iphone", the
         * same default the reads use, so getView compares entries against a real name.
         */
        public IconAdapter(Context context, int resource) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);

            if (prefs.getString("temp_path", "ic_floater_iphone").equalsIgnoreCase("null")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("temp_path", "ic_floater_iphone");
                editor.apply();
            }
        }

        @Override
        public int getCount() {
            return iconPaths.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Recycled views are reused, but their child views are looked up again on every call
            // because the holder is never attached to the view.
            if (view == null)
                view = inflater.inflate(R.layout.item_theme_icon_grid, null);

            ViewHolder holder = new ViewHolder();

            holder.iconImage = view.findViewById(R.id.img_first1);
            holder.overlay = view.findViewById(R.id.lyout_overlay);

            ImageRequest<Drawable> request;
            // Entries containing ".jpg" are files loaded from disk with ImageTransform. Any other
            // entry is a drawable name turned into a resource id by getIdentifier; for example,
            // "toucher3" is looked up as <package>:drawable/toucher3.
            if (iconPaths.get(i).contains(".jpg")) {

                request = ImageLoader.with(getApplicationContext()).load(new File(iconPaths.get(i)));
                request.apply(ImageOptions.transform(new ImageTransform()));

            } else {
                request = ImageLoader.with(getApplicationContext()).load(getResources().getIdentifier(getApplicationContext().getPackageName() + ":drawable/" + iconPaths.get(i), null, null));

            }
            request.into(holder.iconImage);

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
            // The overlay marks the selected cell. Both branches set visibility because a recycled
            // view may still carry the other state.
            if (iconPaths.get(i).equalsIgnoreCase(prefs.getString("temp_path", "ic_floater_iphone"))) {

                holder.overlay.setVisibility(View.VISIBLE);
            } else {

                holder.overlay.setVisibility(View.GONE);
            }


            return view;
        }

        public class ViewHolder {
            public ImageView iconImage;
            public RelativeLayout overlay;

            public ViewHolder() {
            }
        }
    }

    public class IconClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The flag drops exactly one click and is then reset.
            if (ignoreNextClick) {
                ignoreNextClick = false;
                return;
            }
            // The "ic_avtar" cell starts an import by picking a JPEG from the gallery with request
            // code 3. Any other cell becomes the selection at once: it is stored, broadcast and
            // highlighted.
            if (iconPaths.get(i).equalsIgnoreCase("ic_avtar")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/jpeg");
                intent.putExtra("return-data", false);

                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
            } else {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("temp_path", iconPaths.get(i));
                editor.apply();
                getApplicationContext().sendBroadcast(new Intent("change_finger_toucher").putExtra("path", iconPaths.get(i)));
                iconAdapter.notifyDataSetChanged();

            }
        }
    }

    public class DeleteIconListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Only entries containing "jpg" are files and can be deleted; long clicks on drawable
            // names do nothing. On success the entry is removed, and the one before it, at i - 1,
            // becomes the selection and is broadcast. Imported files always follow the default
            // names, so i is at least the number of defaults and i - 1 is a valid index.
            if (iconPaths.get(i).contains("jpg")) {

                File file = new File(iconPaths.get(i));
                boolean deleted = file.delete();
                if (deleted) {
                    ignoreNextClick = true;
                    iconPaths.remove(i);
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("temp_path", iconPaths.get(i - 1));
                    editor.apply();
                    getApplicationContext().sendBroadcast(new Intent("change_finger_toucher").putExtra("path", iconPaths.get(i - 1)));
                    iconAdapter.notifyDataSetChanged();
                } else {
                    // When the delete fails, the list and the selection stay as they were.
                    Toast.makeText(getApplicationContext(), "Fail to remove", Toast.LENGTH_SHORT).show();
                }

            }
            // Returning false leaves the long click unconsumed, so the normal item click may still
            // arrive.
            return false;
        }
    }
}
