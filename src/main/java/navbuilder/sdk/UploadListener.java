/*
 * Network listener told when an upload finishes, with name, status and request.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface UploadListener extends NBListener {

   void uploadComplete(String name, int status, StartableRequest request);
}
