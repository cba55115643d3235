/*
 * Base for requests that keep an in-progress flag for subclasses to set and read paged results
 * from an "iter-result" child node.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

/** Common request functionality such as cancel and iters. */
public abstract class RequestBase implements NBRequest {
  protected boolean inProgress;

  protected RequestBase() {
  }

  protected static Object getIterResultState(Node node) {
    Node iter = XmlUtil.findChild(node, "iter-result");
    return iter != null ? iter.getAttributeBytes("state") : null;
  }

  protected static boolean isIterExhausted(Node node) {
    Node iter = XmlUtil.findChild(node, "iter-result");
    // A missing iter-result node counts as exhausted, as does one that has an "exhausted" child.
    return iter == null || XmlUtil.findChild(iter, "exhausted") != null;
  }

  @Override
  public abstract void cancelRequest();

  @Override
  public boolean isRequestInProgress() {
    return inProgress;
  }
}
