package navbuilder.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads images, raw entries and strings from a zip that sits in the assets, choosing an image
 * folder by screen density and size.
 */
public class ResPakLoader
{
	/** 
	 * Reads an image from the resolution folder of the zip.
	 * @param name image file name
	 * @return Bitmap 
	 * The decoded image, or null if it was not found.
	 */
	public final Bitmap readImage(String name)
	{
		Bitmap bitmap = null;
		try
		{
			// The zip is reopened and scanned from the start on every call, so each lookup costs
			// one pass over the entries before the match.
			InputStream in = assets.open(zipName);
			//create buffered input stream
			BufferedInputStream bin = new BufferedInputStream(in);
			//create zip input stream
			ZipInputStream zin = new ZipInputStream(bin);
			ZipEntry ze = null;
			//walk through all entries
			while ((ze = zin.getNextEntry()) != null)
			{
				//if entry matches the requested image - decode it
				if (ze.getName().toLowerCase().equals(resFolder + name))
				{
					android.util.Log.i("INFO", "Image found, unzip it and provide to system call");
					// The zip stream is positioned at the start of this entry, so the decoder
					// reads only this entry's bytes.
					bitmap = BitmapFactory.decodeStream(zin);
					break;
				}
			}
			// close the stream
			zin.close();
			bin.close();
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null when no entry matches; an I/O failure is only printed and also gives null.
		return bitmap;
	}
	
	/**
	 * Same as readImage, but looks in the routing_icons/ folder whatever the screen density.
	 */
	public final Bitmap readNavImage(String name)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream in = assets.open(zipName);
			//create buffered input stream
			BufferedInputStream bin = new BufferedInputStream(in);
			//create zip input stream
			ZipInputStream zin = new ZipInputStream(bin);
			ZipEntry ze = null;
			
			//walk through all entries
			while ((ze = zin.getNextEntry()) != null)
			{
				//if entry matches the requested routing icon - decode it
				if (ze.getName().toLowerCase().equals("routing_icons/" + name))
				{
					android.util.Log.i("INFO", "NavImage found, unzip it and provide to system call");
					bitmap = BitmapFactory.decodeStream(zin);
					break;
				}
			}
			
			
			// close the stream
			zin.close();
			bin.close();
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/** 
	 * Reads a zip entry.
	 * @param context Android Context
	 * @param name Name of entry
	 * @return byte[] Newly unzipped entry data
	 */
	public final byte[] readEntry(Context context, String name)
	{
		byte[] buffer = null;
		try
		{
			// The result is discarded; the asset manager chosen in the constructor is the one
			// actually read.
			context.getResources().getAssets();
			InputStream in = assets.open(zipName);
			//create buffered input stream
			BufferedInputStream bin = new BufferedInputStream(in);
			//create zip input stream
			ZipInputStream zin = new ZipInputStream(bin);
			ZipEntry ze = null;
			//walk through all entries
			while ((ze = zin.getNextEntry()) != null)
			{
				//if entry name equals to requested - read it
				if (ze.getName().equals(name))
				{
					// getSize returns -1 when the zip does not record the size; the entry is then
					// read to its end instead.
					int size = (int) ze.getSize();
					if (size < 0)
					{
						buffer = readAll(zin);
						break;
					}
					//allocate buffer if necessary
					if (buffer == null)
					{
						buffer = new byte[size];
					}
					//and read the entry
					int offset = 0;
					int count = 0;
					count = zin.read(buffer, 0, size);
					// A single read may return fewer bytes than asked, so it loops until the
					// remaining size reaches zero or the stream ends. For size 100 and a first
					// read of 60, the next read asks for 40 at offset 60.
					while (size != 0 && count != -1 && count != size)
					{
						size -= count;
						offset += count;
						count = zin.read(buffer, offset, size);
					}
					break;
				} else
				{
					// not for this entry
					buffer = null;
				}
			}
			// close the stream
			zin.close();
			bin.close();
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return buffer;
	}
	
	/** Reads the rest of the stream into a new array. */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1)
		{
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}
	
	/**
	 * Decodes every png under the resolution folder into the table, keyed by the name after the
	 * folder prefix.
	 */
	final void loadPngs(Hashtable<String, Bitmap> table)
	{
		int nameStartPos = resFolder.length();
		try
		{
			InputStream is = assets.open(zipName);
			BufferedInputStream bis = new BufferedInputStream(is);
			ZipInputStream zin = new ZipInputStream(bis);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null)
			{
				if (ze.isDirectory())
				{
					//just skip it
				} else
				{
					String entryName = ze.getName().toLowerCase();
					//if this entry contains drawables
					if (entryName.startsWith(resFolder))
					{
						if (entryName.endsWith(".png"))
						{
							// For "medium_res/a.png" the key is "a.png", because nameStartPos is
							// the length of the prefix.
							String drawableName = entryName.substring(nameStartPos);
							Bitmap image = table.get(drawableName);
							// A name already in the table is neither decoded again nor replaced,
							// so entries the caller put in beforehand are kept.
							if (image == null)
							{
								//keep the first loaded image for a name
								image = BitmapFactory.decodeStream(zin);
								table.put(drawableName, image);
							}
						}
					}
				}
			}
			zin.close();
			bis.close();
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a place from a node: name, optional modtime and id, location, and then categories,
	 * phones and pairs taken from the children in document order.
	 */
	public static Place2 parsePlace(Node node)
	{
		Place2 place = new Place2();
		place.setName(XmlUtil2.getTextOrEmpty(node, "name"));
		if (node.hasAttribute("modtime"))
		{
			place.setServerModTime(MatrixData.getLongAttribute(node, "modtime"));
		}
		if (node.hasAttribute("id"))
		{
			place.setId(Integer.parseInt(XmlUtil2.getText(node, "id")));
		}
		//parse location
		LocationCodec locationCodec = new LocationCodec(XmlUtil.findChild(node, "location"));
		place.setLocation(locationCodec.toLocation());
		//parse other elements
		for (Enumeration children = node.getChildren(); children.hasMoreElements(); )
		{
			Node child = (Node) children.nextElement();
			String name = child.getName();
			if (name.equalsIgnoreCase("category"))
			{
				Category cat = Span.parseCategory(child);
				place.addCategory(cat);
			} else if (name.equalsIgnoreCase("phone"))
			{
				String type = XmlUtil2.getTextOrEmpty(child, "kind");
				//primary is default
				int kind = 0;
				if (type.equals("secondary"))
				{
					kind = 1;
				} else if (type.equals("national"))
				{
					kind = 2;
				} else if (type.equals("mobile"))
				{
					kind = 3;
				} else if (type.equals("fax"))
				{
					kind = 4;
				}
				String countryCode = XmlUtil2.getTextOrEmpty(child, "country");
				String areaCode = XmlUtil2.getTextOrEmpty(child, "area");
				String number = XmlUtil2.getTextOrEmpty(child, "number");
				place.addPhoneNumber(new PhoneNumber(kind, countryCode, areaCode, number));
			} else if (name.equalsIgnoreCase("pair"))
			{
				place.addAttribute(FilterXml.parsePair(child));
			}
		}
		return place;
	}
	
	/**
	 * Builds the place element; phone numbers are written in reverse index order.
	 */
	public static XmlElement buildPlaceXml(Place2 place)
	{
		XmlElement placeElement = new XmlElement("place");
		//add name
		XmlUtil2.putEncoded(placeElement, "name", place.getName());
		//add id
		LocationResult.writeInt(placeElement, "id", place.getId());
		//add location
		LocationCodec locationCodec = new LocationCodec(place.getLocation());
		XmlElement locationElement = locationCodec.toXml();
		placeElement.addChild(locationElement);
		//add phone
		int count = place.getPhoneNumberCount();
		for (int i = count - 1; i >= 0; --i)
		{
			PhoneNumber phoneNumber = place.getPhoneNumber(i);
			XmlElement phoneElement = new XmlElement("phone");
			//add type
			XmlUtil2.putEncoded(phoneElement, "kind", phoneNumber.getTypeName());
			//add country code
			XmlUtil2.putEncoded(phoneElement, "country", phoneNumber.getCountryCode());
			//add area code
			XmlUtil2.putEncoded(phoneElement, "area", phoneNumber.getAreaCode());
			//add number
			XmlUtil2.putEncoded(phoneElement, "number", phoneNumber.getNumber());
			placeElement.addChild(phoneElement);
		}
		count = place.getCategoriesCount();
		if (count > 0)
		{
			for (int i = 0; i < count; ++i)
			{
				XmlElement categoryElement = Span.toCategoryNode(place.getCategory(i));
				placeElement.addChild(categoryElement);
			}
		} else
		{
			XmlElement categoryElement = Span.toCategoryNode(new Category("", ""));
			placeElement.addChild(categoryElement);
		}
		return placeElement;
	}
	
	/**
	 * Reads the speed-camera child, but only the place is stored on the result; the camera values
	 * read here are not set on it.
	 */
	public static PlaceholderLayer parseSpeedCamera(Node node)
	{
		PlaceholderLayer camera = new PlaceholderLayer();
		//parse place first
		Place2 place = parsePlace(node);
		camera.copyFrom(place);
		//parse camera attr
		if (XmlUtil.hasChild(node, "speed-camera"))
		{
			Node cameraNode = XmlUtil.findChild(node, "speed-camera");
			float limit = Logger.getFloat(cameraNode, "limit");
			float heading = Logger.getFloat(cameraNode, "heading");
			long biDir = ResourceLoader.UploadPart.readLong(cameraNode, "bi-directional");
			String status = XmlUtil2.getText(cameraNode, "status");
			String descr = XmlUtil2.getText(cameraNode, "description");
			//get camera segment
			Node segNode = XmlUtil.findChild(cameraNode, "camera-segment");
			if (segNode != null)
			{
				CameraSegment seg = new CameraSegment();
				long onRoute = ResourceLoader.UploadPart.readLong(segNode, "on-route");
				long manNum = ResourceLoader.UploadPart.readLong(segNode, "man-num");
				long segNum = ResourceLoader.UploadPart.readLong(segNode, "seg-num");
				//don't parse location as it duplicated
			}
		}
		return camera;
	}
	
	public static TrafficIncident2 parseTrafficIncident(Node node)
	{
		TrafficIncident2 incident = new TrafficIncident2();
		//parse place first
		incident.copyFrom(parsePlace(node));
		//continue with traffic incident
		if (XmlUtil.hasChild(node, "traffic-incident"))
		{
			Node incidentNode = XmlUtil.findChild(node, "traffic-incident");
			// Lane count is read from the "type" attribute, the same value that is used as the
			// type below.
			int laneCount = (int) ResourceLoader.UploadPart.readLong(incidentNode, "type");
			incident.setLaneCount(laneCount);
			int severity = (int) ResourceLoader.UploadPart.readLong(incidentNode, "criticality");
			int type = (int) ResourceLoader.UploadPart.readLong(incidentNode, "type");
			// A missing or non-numeric utc-offset throws NumberFormatException out of this method.
			int utcOffset = Integer.parseInt(XmlUtil2.getText(incidentNode, "utc-offset"));
			long gpsSeconds = ResourceLoader.UploadPart.readLong(incidentNode, "entry-time");
			long entryTime = GpsTime.gpsSecondsOffsetToMillis(gpsSeconds, utcOffset);
			gpsSeconds = ResourceLoader.UploadPart.readLong(incidentNode, "start-time");
			long startTime = GpsTime.gpsSecondsOffsetToMillis(gpsSeconds, utcOffset);
			gpsSeconds = ResourceLoader.UploadPart.readLong(incidentNode, "end-time");
			long endTime = GpsTime.gpsSecondsOffsetToMillis(gpsSeconds, utcOffset);
			String roadName = XmlUtil2.getText(incidentNode, "road");
			String description = XmlUtil2.getText(incidentNode, "description");
			// uppercase first letter
			if (description.length() > 0)
			{
				char first = description.charAt(0);
				first = Character.toUpperCase(first);
				description = first + description.substring(1);
			}
			incident.setType(type);
			incident.setSeverity(severity);
			incident.setStartTime(startTime);
			incident.setEntryTime(entryTime);
			incident.setEndTime(endTime);
			// update time mirrors entry time
			incident.setUpdateTime(entryTime);
			incident.setRoad(roadName);
			incident.setDescription(description);
			//parse category
			try
			{
				// Any failure here, including a missing attribute, leaves the category at 0.
				int cat = Integer.parseInt(incident.getAttributeValue("oiid"));
				incident.setCategory(cat);
			} catch (Exception e)
			{
				incident.setCategory(0);
			}
		}
		return incident;
	}
	
	public ResPakLoader(){}
	
	private AssetManager assets;
	private String resFolder;
	private String zipName;
	
	/**
	 * Picks the asset source, then the image folder from density: 2.0 gives extra_high_res, 1.0
	 * gives high_res on a tablet and medium_res otherwise, below 1.0 gives low_res, and any other
	 * value keeps high_res.
	 */
	public ResPakLoader(Context context, String zipName)
	{
		super();
		this.zipName = zipName;
		assets = openAssetManager(context, zipName);
		String resFolder = "high_res/";
		Resources res = context.getResources();
		//determine resfolder according to device
		DisplayMetrics dm = res.getDisplayMetrics();
		float density = dm.density;
		//screen width in dip units
		int iWidth = Math.round((dm.widthPixels * 160) / dm.densityDpi);
		int iHeight = Math.round((dm.heightPixels * 160) / dm.densityDpi);
		boolean isTablet = false;
		// A tablet is at least 960x720 dp in landscape or 720x920 dp in portrait.
		if (iWidth >= 960 && iHeight >= 720 || iWidth >= 720 && iHeight >= 920)
		{
			isTablet = true;
		}
		if (density == 2.0)
		{
			resFolder = "extra_high_res/";
		} else if (density == 1.0)
		{
			//high_res for tablet
			if (isTablet)
			{
				resFolder = "high_res/";
			} else
			{
				//medium_res for smaller screens
				resFolder = "medium_res/";
			}
		} else if (density < 1.0)
		{
			//low_res below medium density
			resFolder = "low_res/";
		}
		this.resFolder = resFolder;
	}
	
	/**
	 * Uses the app's own assets if the zip opens there, otherwise the assets of the service
	 * package. Throws RuntimeException when neither is available.
	 */
	private static AssetManager openAssetManager(Context context, String zipName)
	{
		Resources ownResources = context.getResources();
		AssetManager am = ownResources.getAssets();
		try
		{
			// This is only a probe to see whether the zip exists; the stream is closed straight
			// away.
			am.open(zipName).close();
		} catch (IOException ex)
		{
			am = null;
		}
		if (am == null)
		{
			// fall back to the service package's assets
			PackageManager pm = context.getPackageManager();
			Resources nbiR;
			try
			{
				nbiR = pm.getResourcesForApplication("com.telecomsys.nbi.service");
			} catch (PackageManager.NameNotFoundException ex)
			{
				throw new RuntimeException("Failed to locate respak.zip");
			}
			am = nbiR.getAssets();
		}
		return am;
	}
	
	/**
	 * Reads the named string elements of the stream into the table.
	 */
	private static void parseStringsXml(InputStream in, Hashtable<String,String> table) throws IOException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(in));
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("string");
			for(int s = 0; s < nodeList.getLength(); s++){
				Element item = (Element)nodeList.item(s);
				String key = item.getAttribute("name");
				// The value is the first child's text; an element with no children throws here,
				// and the whole parse then fails as an IOException.
				String v = (item.getChildNodes().item(0)).getNodeValue();
				if(key != null && v != null)
					table.put(key, v);
			}
		} catch (Exception ex)
		{
			// any parse failure is reported as an IOException
			throw new IOException();
		}
	}
	
	/** Loads the given strings file found after a values folder in the zip into the table. */
	final void loadStringsFile(String stringsFile, Hashtable<String, String> table) throws IllegalArgumentException
	{
		InputStream stream = null;
		//open input stream
		ZipInputStream zin = null;
		try
		{
			stream = assets.open(zipName);
			BufferedInputStream bis = new BufferedInputStream(stream);
			zin = new ZipInputStream(bis);
			ZipEntry ze = null;
			boolean insideValuesFolder = false;
			while ((ze = zin.getNextEntry()) != null)
			{
				if (ze.isDirectory())
				{
					if (ze.getName().toLowerCase().endsWith("values/"))
					{
						insideValuesFolder = true;
					}
					//just skip it
				} else
				{
					// is this the requested strings file?
					if (insideValuesFolder && ze.getName().toLowerCase().endsWith(stringsFile))
					{
						// The file is parsed from the open zip stream at that entry, and only the
						// first match is used.
						parseStringsXml(zin, table);
						break;
					}
				}
			}
		} catch (IOException ex)
		{
			// A file that is never found throws nothing and leaves the table unchanged; only read
			// or parse failures end up here.
			RuntimeException rex = new IllegalArgumentException("File " + stringsFile + " doesn't exist or incorrect");
			rex.initCause(ex);
			throw rex;
		} finally
		{
			// close streams
			try
			{
				if (zin != null)
				{
					zin.close();
				}
				if (stream != null)
				{
					stream.close();
				}
			} catch (IOException ex)
			{
				// too late, can't do anything about that
			}
		}
	}
}
