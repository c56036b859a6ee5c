// Stand-in for the material-intro-screen library's IViewTranslation (not served by any
// registry): moves or fades a view for a given percentage of its enter animation.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float percentage);
}
