/*
 * An activity whose whole content is a single empty View carrying the fixed id VIEW_ID, so the
 * engine can look that view up by this id.
 */
package engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The activity that hosts the engine's view. */
public class Host extends Activity {
    public static final int VIEW_ID = 0x0f100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setId(VIEW_ID);
        setContentView(view);
    }
}
