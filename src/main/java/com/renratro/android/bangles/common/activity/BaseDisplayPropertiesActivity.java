/*
 * Shows every stored application preference as a table of key and value pairs. After the subclass
 * layout is inflated, it walks the map from getAll and adds one TableRow per entry, holding a
 * label TextView for the key and a value TextView for the value, to the TableLayout whose id the
 * subclass supplies. Rows follow the iteration order of the map's key set.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseDisplayPropertiesActivity extends Activity
    implements View.OnClickListener
{

    protected RelativeLayout mRootView;

    protected ApplicationPreferences mAppPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAppPreferences = new ApplicationPreferences(getApplicationContext());
        setContentView(getLayout());
        
        TableLayout tl = (TableLayout) findViewById(getPropertiesTable());

        // The cast only works if getAll returns a HashMap; any other Map implementation throws
        // ClassCastException.
        HashMap<String, ?> pref = (HashMap<String, ?>) mAppPreferences.getAll();
        Iterator<String> valueiter = pref.keySet().iterator();
        int i = 0;
        while (valueiter.hasNext())
        {
            String key = valueiter.next();
            TableRow tr = new TableRow(this);
            // Ids are the entry index plus 100, 200 or 300. The third entry (i = 2) gets ids 102,
            // 202 and 302, and the three ranges only stay apart while there are fewer than 100
            // entries.
            tr.setId(i + 100);
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

            TextView labelProp = new TextView(this);
            labelProp.setId(i + 200);
            labelProp.setText(key);
            labelProp.setTextColor(Color.BLACK);
            tr.addView(labelProp, 0);

            TextView valueProp = new TextView(this);
            valueProp.setId(i + 300);
            valueProp.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // String.valueOf turns a null preference value into the text "null" and never throws.
            valueProp.setText(String.valueOf(pref.get(key)));
            valueProp.setTextColor(Color.BLACK);
            valueProp.setPadding(20, 20, 0, 0);
            tr.addView(valueProp, 1);


            tl.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            i++;
        }
    }
    
    abstract protected int getPropertiesTable();

    abstract protected int getLayout();
}
