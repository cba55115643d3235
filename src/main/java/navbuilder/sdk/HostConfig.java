package navbuilder.sdk;

public final class HostConfig implements HostConfig2 {
  private int port;
  private RequestConfig source;
  private String hostName;
  private boolean useRawHostName;

  public HostConfig(RequestConfig source, boolean requestRawAddress) {
    useRawHostName = requestRawAddress;
    applyHostInfo(source);
  }

  /**
   * Can be called again to rebind to a different source; the raw-name choice made at construction
   * is kept.
   */
  final void applyHostInfo(RequestConfig source) {
    this.source = source;

    // unless the raw name is requested (or the prefix is disabled), the host name is
    // prefixed with the encoded auth token
    if (useRawHostName == true) {
        hostName = source.getHostName();
    }
      else {
        // In the prefixed form the name is the SHA-1 hex of the auth token, a dot, then the host
        // name.
        hostName = (Config.useBareHostName ? "" : CryptoUtil.sha1Hex(source.getAuthToken()) + ".") + source.getHostName();
    }

    port = source.getPort();
    // A zero or negative port falls back to 8128.
    if (port <= 0)
      port = 8128;
  }

  @Override
  public final int getPort() {
    return port;
  }

  @Override
  public final String getHostName() {
    return hostName;
  }

  @Override
  public final String getProperty(String key) {
    return source.getProperty(key);
  }
}
