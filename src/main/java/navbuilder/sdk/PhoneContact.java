/*
 * Name-and-number contact that is written to and read from data streams as two UTF strings;
 * readFrom is the only way to create one.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PhoneContact implements NamedNumber {
  private String mName;
  private String number;

  private PhoneContact() {
  }

  public final void writeTo(DataOutputStream os) throws IOException {
    os.writeUTF(mName);
    os.writeUTF(number);
  }

  /**
   * Reads in the same order writeTo writes: name, then number.
   */
  public static PhoneContact readFrom(DataInputStream is) throws IOException {
    PhoneContact phoneContact = new PhoneContact();
    phoneContact.mName = is.readUTF();
    phoneContact.number = is.readUTF();
    return phoneContact;
  }

  @Override
  public final String getName() {
    return mName;
  }

  @Override
  public final String getNumber() {
    return number;
  }
}
