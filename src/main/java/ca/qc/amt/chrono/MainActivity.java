/*
 * Shows the launch_page layout, and onCreateOptionsMenu returns true without inflating any items,
 * so the menu is empty.
 */
package ca.qc.amt.chrono;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
}
