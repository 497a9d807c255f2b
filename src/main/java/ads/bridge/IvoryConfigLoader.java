/*
 * Reads the raw config resource as UTF-8 text and hands it to the Ivory SDK instance; any
 * exception is logged under the IvoryHelper tag and not rethrown.
 */
package ads.bridge;

import android.content.Context;
import android.util.Log;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.io.InputStream;

public class IvoryConfigLoader {

  public static void loadConfig(Context context) {

    try {
      InputStream is = context.getResources().openRawResource(R.raw.config);
      byte[] buffer = new byte[is.available()];
      is.read(buffer);
      is.close();

      String configData = new String(buffer, "UTF-8");
      Ivory_Java.Instance.LoadConfig(configData);
    } catch (Exception e) {
      Log.e("IvoryHelper", e.getMessage(), e);
    }
  }
}
