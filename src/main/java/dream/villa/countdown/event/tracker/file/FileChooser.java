/*
 * Lists, by name, the regular files directly inside the app's external files folder, sorted. It
 * returns the tapped one to the caller wrapped in a FileData, then finishes.
 */
package dream.villa.countdown.event.tracker.file;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the files of the app's external files folder; a tap returns that file as "selectedFileData".
 */
public class FileChooser extends ListActivity {

    private ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = getExternalFilesDir(null).listFiles();
        // listFiles returns null when the folder cannot be listed, and the list then stays empty.
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) names.add(f.getName());
            }
        }
        // String order is case-sensitive, so Zoo.txt sorts before apple.txt.
        Collections.sort(names);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Only the name travels back, so the caller has to look the file up in the same folder.
        setResult(RESULT_OK, new Intent().putExtra("selectedFileData", new FileData(names.get(position))));
        finish();
    }
}
