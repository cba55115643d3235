package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a phone number.
 */
public final class PhoneNumber
{
	private int type;
	private String countryCode;
	private String areaCode;
	private String number;
	private String extension;

  /**
   * Used only by readFrom, which fills every field from the stream.
   */
  private PhoneNumber()
  {
  }

  public PhoneNumber(int phoneType, String phoneCountryCode,
                     String phoneAreaCode, String phoneNumber)
  {
      // Type must be in 0..4, matching the cases of getTypeName.
      if( (phoneType < 0) ||
          (phoneType > 4))
      {
          throw new IllegalArgumentException("type is not valid");
      }
      type = phoneType;
      // Null country and area codes become empty before the non-digits are stripped; the number
      // itself is passed on unchanged.
      if(phoneCountryCode == null)
      {
          phoneCountryCode = "";
      }
      countryCode = TextUtil.digitsOnly(phoneCountryCode);

      if(phoneAreaCode == null)
      {
          phoneAreaCode = "";
      }
      areaCode = TextUtil.digitsOnly(phoneAreaCode);
      number = TextUtil.digitsOnly(phoneNumber);
  }

  public static PhoneNumber readFrom(DataInputStream is) throws IOException
  {
    PhoneNumber phoneNumber = new PhoneNumber();
    // Only format version 1 is read; writeTo always writes 1.
    int version = is.readInt();
    if(version != 1)
    {
     throw new IOException("Unsupported data format version.  PhoneNumber only supports version 1.");
    }

    phoneNumber.type = is.readInt();
    phoneNumber.countryCode = ConnectionFactory2.readOptionalString(is);
    phoneNumber.areaCode = ConnectionFactory2.readOptionalString(is);
    phoneNumber.number = ConnectionFactory2.readOptionalString(is);
    phoneNumber.extension = ConnectionFactory2.readOptionalString(is);
    return phoneNumber;
  }

  public final void setExtension(String ext)
	{
		extension = ext;
	}

  public final void writeTo(DataOutputStream os) throws IOException
  {
    os.writeInt(1);
    os.writeInt(type);
    ConnectionFactory2.writeOptionalString(os, countryCode);
    ConnectionFactory2.writeOptionalString(os, areaCode);
    ConnectionFactory2.writeOptionalString(os, number);
    ConnectionFactory2.writeOptionalString(os, extension);
  }

	/**
	 * Returns the area code part of this telephone number.
	 * @return area code.
	 */
	public final String getAreaCode()
	{
		return areaCode;
	}

	/**
	 * Returns the type name of this telephone number. This is a description of the
	 * type of number represented by this object.
	 * @return type name.
	 */
	public final String getTypeName()
	{
		String result = null;

		// Any other type, which readFrom or setType can store, yields null.
		switch (type)
		{
		case 4:
			result = "fax"; // NOI18N
			break;

		case 3:
			result = "mobile"; // NOI18N
			break;

		case 2:
			result = "national"; // NOI18N
			break;

		case 0:
			result = "primary"; // NOI18N
			break;

		case 1:
			result = "secondary"; // NOI18N
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Returns phone number extension.
	 * @return extension.
	 */
	public final String getExtension()
	{
		return extension;
	}

    /**
     * Checks if instance of this object equals to other.
     * @param obj Object to compare with.
     * @return true if objects are equal, false otherwise.
     */
    public final boolean equals(Object obj)
    {
        boolean e = false;

        // Compares type, country code, area code and number with null matching only null; the
        // extension is ignored, in step with hashCode.
        if ((obj != null) && obj.getClass().equals(getClass()))
        {
            PhoneNumber another = (PhoneNumber) obj;

            if ((type == another.type)
                && ((countryCode != null) || (another.countryCode == null))
                && ((countryCode == null) || (another.countryCode != null))
                && ((countryCode == null) || (another.countryCode == null)
                    || countryCode.equals(another.countryCode))
                && ((areaCode != null) || (another.areaCode == null))
                && ((areaCode == null) || (another.areaCode != null))
                && ((areaCode == null) || (another.areaCode == null)
                    || areaCode.equals(another.areaCode))
                && ((number != null) || (another.number == null))
                && ((number == null) || (another.number != null))
                && ((number == null) || (another.number == null)
                    || number.equals(another.number)))
            {
                e = true;
            }
        }

        return e;
    }

	public final String getCountryCode()
	{
		return countryCode;
	}

	/**
	 * Returns telephone number without country and area code.
	 * @return number.
	 */
	public final String getNumber()
	{
		return number;
	}

	/**
	 * Returns telephone number type.
	 * @return type of the number.
	 */
	public final int getType()
	{
		return type;
	}

    /**
     * Returns hash code of object.
     * @return hash code.
     */
    public final int hashCode()
    {
        // Built from the same fields equals compares, so equal numbers hash alike; null parts
        // count as 0.
        int hashCode = 407;

        hashCode += type;

        hashCode = (37 * hashCode)
            + ((countryCode == null) ? 0 : countryCode.hashCode());
        hashCode = (37 * hashCode)
            + ((areaCode == null) ? 0 : areaCode.hashCode());
        hashCode = (37 * hashCode)
            + ((number == null) ? 0 : number.hashCode());

        return hashCode;
    } // end hashCode()
	/**
	 * Changes the values of this telephone number.
	 * @param phoneType Type of the number.
	 * @param phoneCountryCode Country code.
	 * @param phoneAreaCode Area code.
	 * @param phoneNumber The number.
	 * @throws IllegalArgumentException Passed parameter is invalid.
	 */
	public final void set(int phoneType, String phoneCountryCode,
		String phoneAreaCode, String phoneNumber)
	{
		// Unlike the constructor, a null or empty number is rejected here before any field is
		// changed.
		if (((phoneType < 0)
			|| (phoneType > 4)))
			throw new IllegalArgumentException("type is not valid");

		if (phoneNumber == null)
		{
			throw new IllegalArgumentException("number is null");
		}
		else if (phoneNumber.length() == 0)
		{
			throw new IllegalArgumentException("number is empty");
		}

		type = phoneType;

		if (phoneCountryCode == null)
			phoneCountryCode = "";
		countryCode = TextUtil.digitsOnly(phoneCountryCode);

		if (phoneAreaCode == null)
			phoneAreaCode = "";
		areaCode = TextUtil.digitsOnly(phoneAreaCode);
		number = TextUtil.digitsOnly(phoneNumber);
	}

	/**
	 * Change type of this phone number.
	 * @param newType New type of the number.
	 */
	public final void setType(int newType)
	{
		// No range check here, so types outside 0..4 can be stored.
		type = newType;
	}

	/**
	 * Constructs a string representation of the telephone number: an optional
	 * "+cc " prefix, an optional area code followed by a dash, and the number
	 * split by dashes.
	 * 
	 * @return telephone number.
	 */
	public final String toString()
	{
		StringBuffer result = new StringBuffer();

		if ((countryCode != null) && (countryCode.length() > 0))
		{
			result.append('+');
			result.append(countryCode);
			result.append(' ');
		}

		if ((areaCode != null) && (areaCode.length() > 0))
		{
			result.append(areaCode);
			result.append('-');
		}

		if (number != null)
		{
			// Numbers longer than three digits get a dash after the first three, for example
			// "5551234" becomes "555-1234".
			if (number.length() > 3)
			{
				result.append(number.substring(0, 3));
				result.append('-');
					// With no area code, a number of more than six digits is split 3-3-rest, for
					// example "8005551234" becomes "800-555-1234".
					if(number.substring(3).length() > 3 &&
                           (areaCode == null || areaCode.equals("")))
					{
						result.append(number.substring(3, 6));
						result.append('-');
						result.append(number.substring(6));
					}
					else
					{
						result.append(number.substring(3));
					}
			}
			else
			{
				result.append(number);
			}
		}

		return result.toString();
	}
}
