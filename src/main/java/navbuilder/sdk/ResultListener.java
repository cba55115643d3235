package navbuilder.sdk;

import com.jalnetec.nb.Component;

/**
 * Receives one result record per call.
 */
public interface ResultListener extends Component {
    void onResult(EventRecorder result);
}
