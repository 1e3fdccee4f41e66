/*
 * Final sync screen, which lists the entries returned by UtilityFunctions.getGravidanzeToSend. It
 * reuses the sync2 layout with the next button hidden and the check button relabelled. A click
 * starts a SearchTask that loads the list on a worker thread, then shows the count and rebuilds a
 * table of one row per entry under a header row. The activity finishes itself when it stops.
 */
package com.soldeno;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.soldeno.common_class.BasicActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import java.util.ArrayList;
import java.util.Iterator;

public class PandaSyncronization3 extends BasicActivity {

    Button checkButton;
    LinearLayout linearLayout;
    ImageButton next;
    TextView contaView;
    TableLayout table;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2);
        setLayout(this, R.string.panda_sync, -1, Constants.MEDICAL_HISTORY, null, -1);
        // Removes the up arrow, so the action bar offers no navigation from this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        linearLayout = findViewById(R.id.linearLayout1);
        next = findViewById(R.id.next);
        // Nothing follows this screen, so the layout's next button is hidden and has no listener.
        next.setVisibility(View.GONE);
        checkButton = findViewById(R.id.button);
        checkButton.setText(getString(R.string.check_pregn));
        contaView = findViewById(R.id.conta_view);
        table = findViewById(R.id.table);
        // Shown only after a search returns at least one entry.
        table.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar5);
        progressBar.setVisibility(View.GONE);

        addListener();
    }

    public void addListener() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask can be executed only once, so each click builds a fresh task.
                // Several clicks can overlap, and the last to finish decides the table contents.
                new SearchTask().execute();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen destroys it, so coming back always starts with an empty, hidden
        // table.
        finish();
    }

    /**
     * The lookup runs in doInBackground off the UI thread, and the pre and post callbacks update
     * views on the UI thread.
     */
    class SearchTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Darkened as feedback for the running search; no code here restores the original
            // colour.
            checkButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Each string becomes one table row, and the list size is the count displayed.
            ArrayList<String> visitsCounter = UtilityFunctions.getGravidanzeToSend(PandaSyncronization3.this);
            return visitsCounter;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            progressBar.setVisibility(View.GONE);
            // A null result shows "0" instead of a count, and the table-building branch below is
            // skipped.
            contaView.setText((result != null ? result.size() : 0) + "");

            // Drops the rows of any previous search before rebuilding.
            table.removeAllViewsInLayout();

            // The header row is added even for a null or empty result, but it remains unseen while
            // the table is hidden.
            TableRow tableRow1 = new TableRow(getApplicationContext());
            TextView name = new TextView(getApplicationContext());
            name.setText(getString(R.string.name3));
            name.setTextColor(Color.BLACK);
            name.setPadding(20, 10, 20, 10);
            tableRow1.addView(name);
            TextView space = new TextView(getApplicationContext());
            tableRow1.addView(space);
            table.addView(tableRow1, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT));

            if (result != null) {

                // An empty list keeps the current visibility, so a table made visible earlier
                // stays on screen with just its header.
                if (result.size() != 0) {
                    table.setVisibility(View.VISIBLE);
                }

                Iterator<String> iterator = result.iterator();
                InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                // Rows follow list order, so two strings produce the header plus two data rows.
                while (iterator.hasNext()) {
                    String name_surname = iterator.next();
                    TableRow tableRow = new TableRow(getApplicationContext());

                    TextView patientData = new TextView(getApplicationContext());
                    patientData.setTextColor(Color.BLACK);
                    patientData.setText(name_surname);
                    tableRow.addView(patientData);
                    tableRow.setPadding(5, 5, 5, 5);
                    table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));

                }
            }
        }
    }
}
