/*
 * Process-wide store of the map token and of one map tile source for each of the five types. The
 * store is loaded from the "map-info" record store when the class loads, and it is written back
 * whenever the context reports a state change. Each record is a UTF key ("at" for the token; "ms",
 * "ss", "hs", "ts" or "rs" for a source) followed by its fields. setSource and setMapToken only
 * change memory, so they persist only at the next save.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapSourceStore implements com.jalnetec.nb.NBStateListener {

	/**
	 * Private, so the one instance comes from the static block.
	 */
	private MapSourceStore() {
		trafficSource = null;
		routeSource = null;
		satelliteSource = null;
		baseMapSource = null;
		hybridSource = null;
		mapToken = "";
		// The token field starts as an empty string, not null.
		log = DebugLog.newTrace(256L);
		loadStore();
	}

	/**
	 * Deletes the whole store and, unless there is nothing to keep, opens it again and hands it
	 * one record for the token and one for each non-null source.
	 */
	public final void save() {
		RecordStore rs = null;
		try {
			boolean empty = true;
			// Deleting first means records for sources that are now null do not survive a save.
			RecordStore.delete("map-info");
			// Since mapToken starts as "", the early return happens only when every source is null
			// and the token was set to null.
			if (baseMapSource != null || satelliteSource != null || hybridSource != null || routeSource != null 
					|| trafficSource != null || mapToken != null) {
				empty = false;
			}
			if (empty) {
				return;
			}
			rs = RecordStore.open("map-info", true);
			// The token record goes first; source records follow in the order base, satellite,
			// hybrid, traffic, route.
			byte b2[] = serializeToken();
			if (b2 != null) {
				rs.read(b2, 0, b2.length);
			}
			b2 = serializeSource("ms", baseMapSource);
			if (b2 != null) {
				rs.read(b2, 0, b2.length);
			}
			b2 = serializeSource("ss", satelliteSource);
			if (b2 != null) {
				rs.read(b2, 0, b2.length);
			}
			b2 = serializeSource("hs", hybridSource);
			if (b2 != null) {
				rs.read(b2, 0, b2.length);
			}
			b2 = serializeSource("ts", trafficSource);
			if (trafficSource != null) {
				rs.read(b2, 0, b2.length);
			}
			b2 = serializeSource("rs", routeSource);
			if (routeSource != null) {
				rs.read(b2, 0, b2.length);
			}
		} catch (WrappedRuntimeException e) {
			log.info("Exception thrown when saving map-info store");
		} finally {
			if (rs != null) {
				try {
					rs.removeAndClose();
				} catch (Exception e) {
					log.debug(e);
				}
			}
		}
	}

	/**
	 * Opens the existing store without creating it and rebuilds the in-memory fields from each
	 * record's leading key.
	 */
	private void loadStore() {
		RecordStore rs = null;
		try {
			SizedSource i = null;
			rs = RecordStore.open("map-info", false);
			i = rs.enumerateRecords(null);
			// isEmpty is true while records remain (DatabaseStore.RecordIterator).
			while (i.isEmpty()) {
				byte b2[] = rs.getRecord(i.getSize());
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(b2));
				try {
					// Unknown keys are skipped, and a later record with the same key overwrites an
					// earlier one.
					String s = is.readUTF();
					if ("at".equals(s)) {
						mapToken = is.readUTF();
					} else if ("ms".equals(s)) {
						baseMapSource = readSource(is);
					} else if ("ss".equals(s)) {
						satelliteSource = readSource(is);
					} else if ("hs".equals(s)) {
						hybridSource = readSource(is);
					} else if ("ts".equals(s)) {
						trafficSource = readSource(is);
					} else if ("rs".equals(s)) {
						routeSource = readSource(is);
					}
				} catch (IOException e) {
					// A bad record is logged and the loop goes on to the next record.
					log.error(e);
				} finally {
					try {
						is.close();
					} catch (Exception e) {
						log.debug(e);
					}
				}
			}
		} catch (WrappedRuntimeException e) {
			log.info("Exception thrown when parsing map-info store");
		} finally {
			if (rs != null) {
				try {
					rs.removeAndClose();
				} catch (Exception e) {
					log.debug(e);
				}
			}
		}
	}

	public final String getMapToken() {
		return mapToken;
	}

	/**
	 * The old and new values are logged before the assignment.
	 */
	public final void setMapToken(String token) {
		log.info((new StringBuffer()).append("Update map token: old = ").append(mapToken)
				.append(", new = ").append(token).toString());
		mapToken = token;
	}

	public static MapSourceStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Matches the exact type strings "base_map", "satellite", "hybrid", "traffic" and "route"; any
	 * other value logs a warning and returns null.
	 */
	public final MapStyle getSource(String sourceType) {
		MapStyle source = null;
		if (sourceType.equals("base_map")) {
			source = baseMapSource;
		} else if (sourceType.equals("satellite")) {
			source = satelliteSource;
		} else if (sourceType.equals("hybrid")) {
			source = hybridSource;
		} else if (sourceType.equals("traffic")) {
			source = trafficSource;
		} else if (sourceType.equals("route")) {
			source = routeSource;
		} else {
			log.warn((new StringBuffer()).append("Unknown map tile source type: ").append(sourceType).toString());
		}
		return source;
	}

	/**
	 * Keyed on the source's own type; the last source set for a type replaces the earlier one, and
	 * an unknown type is dropped with a warning.
	 */
	public final void setSource(MapStyle source) {
		if (source.getType().equals("base_map")) {
			baseMapSource = source;
		} else if (source.getType().equals("satellite")) {
			satelliteSource = source;
		} else if (source.getType().equals("hybrid")) {
			hybridSource = source;
		} else if (source.getType().equals("traffic")) {
			trafficSource = source;
		} else if (source.getType().equals("route")) {
			routeSource = source;
		} else {
			log.warn((new StringBuffer()).append("Unknown map tile source type: ").append(source.getType()).toString());
		}
	}

	/**
	 * Saves on every state change, whatever the parameter value.
	 */
	@Override
	public final void onStateChanged(short parameter) {
		save();
	}

	/**
	 * Returns null if writing fails, and save then skips the token record.
	 */
	private byte[] serializeToken() {
		byte buffer[] = null;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(result);
		try {
			out.writeUTF("at");
			out.writeUTF(mapToken);
			buffer = result.toByteArray();
		} catch (IOException e) {
			log.error(e);
			return buffer;
		} finally {
			try {
				out.close();
			} catch (Exception e1) {
				log.debug(e1);
			}
		}
		return buffer;
	}

	/**
	 * Returns null for a null source, so save writes no record for an unset type.
	 */
	private byte[] serializeSource(String key, MapStyle source) {
		byte buffer[] = null;
		if (source != null) {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(result);
			try {
				out.writeUTF(key);
				out.writeUTF(source.getType());
				out.writeUTF(source.getUrl());

				out.writeUTF(source.getGeneration());
				out.writeUTF(source.getProjection());
				out.writeBoolean(source.isCacheable());
				out.writeInt(source.getMinZoom());
				out.writeInt(source.getMaxZoom());
				out.writeInt(source.getPadding());
				out.writeUTF(source.getDpi());
				out.writeUTF(source.getLocale());
				out.writeInt(source.getTileSize());
				out.writeUTF(source.getLayerId());
				buffer = result.toByteArray();
			} catch (IOException e) {
				log.error(e);
				return buffer;
			} finally {
				try {
					out.close();
				} catch (Exception e1) {
					log.debug(e1);
				}
			}
		}
		return buffer;
	}

	/**
	 * Reads in exactly the order serializeSource writes: four strings, a boolean, three ints, two
	 * strings, an int and a string.
	 */
	private MapStyle readSource(DataInputStream in) {
		MapStyle source = null;
		try {
			String type = in.readUTF();
			String url = in.readUTF();
			String gen = in.readUTF();
			String projection = in.readUTF();
			boolean internal = in.readBoolean();
			int minZoom = in.readInt();
			int maxZoom = in.readInt();
			int cacheId = in.readInt();
			String id = in.readUTF();
			String template = in.readUTF();
			int tileSize = in.readInt();
			String tileStoreTemplate = in.readUTF();
			source = new MapStyle(type, url, tileStoreTemplate, gen, projection, internal, minZoom, maxZoom, cacheId, 
					template, id, tileSize);
		} catch (IOException e) {
			log.severe("IOException when parsing map source information from store");
			log.error(e);
			// A truncated or malformed record deletes the whole store and returns null, which
			// leaves that type unset.
			RecordStore.delete("map-info");
		}
		return source;
	}

	/**
	 * This declaration with null runs before the static block because it comes first in the text;
	 * placing it after the block would reset the instance to null.
	 */
	private static MapSourceStore INSTANCE = null;
	private MapStyle baseMapSource;
	private MapStyle satelliteSource;
	private MapStyle hybridSource;
	private MapStyle trafficSource;
	private MapStyle routeSource;
	private String mapToken;
	private Logger log;

	static {
		// Building the instance loads the store once, and registering it afterwards ensures the
		// listener is fully built before it can be called.
		INSTANCE = new MapSourceStore();
		NbContext.getInstance().addListener(INSTANCE);
	}
}
