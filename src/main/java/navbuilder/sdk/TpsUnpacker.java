/*
 * Unpacks a serialized template tree from a byte reader. It reads an entry count, a packed array
 * of 2-bit entry types, and one provider entry per type. It then reads the raw byte blocks the
 * resulting TemplateLibrary asks for and returns that library's first entry. Serialization and
 * state errors propagate unchanged, and any other failure is wrapped in a RuntimeException.
 */
package navbuilder.sdk;

public final class TpsUnpacker {
    private TemplateLibrary tileSet;
    private Project provider;

    private TpsUnpacker(Project provider) {
        this.provider = provider;
    }

    public static Node unpack(Project provider, AbstractByteReader reader) throws SerializationException, UnknownStateException {
        TpsUnpacker unpacker = new TpsUnpacker(provider);


        try {
            int kLength = (int) TileSourceManager.readVarint(reader);
            // A count of zero or less is rejected with EmptyResponse.
            if (kLength <= 0) {
                throw new EmptyResponse();
            }

            long longIndex;
            int[] kTypes = new int[kLength];

            int k = 0;
            int i;
            int pos;
            // each byte packs up to four 2-bit entry types, first pair in the high bits
            while (k < kTypes.length) {
                i = reader.readByte();
                // At most four types come from each byte. With 5 types, the first byte gives four,
                // and only the top pair of the second byte is used.
                int kLeft = kTypes.length - k > 4 ? 4 : kTypes.length - k;

                for (pos = 3; pos >= 4 - kLeft; ++k) {
                    // Within each pair the two bits swap places. For byte 0b10000000 at pos 3, bit
                    // 7 is 1 and bit 6 is 0, so the value is 1.
                    int val = i >>> (pos << 1) + 1 & 1 | (i >>> (pos << 1) & 1) << 1;
                    kTypes[k] = val;
                    --pos;
                }
            }

            NamedEntryList[] kElements = new NamedEntryList[kLength];

            for (int i1 = 0; i1 < kLength; ++i1) {
                longIndex = TileSourceManager.readVarint(reader);
                int kDepGet1 = (int) longIndex;
                pos = kDepGet1;
                // Each type gets an element from the provider by a varint index; an unknown index
                // throws DefaultFeature.
                NamedEntryList obj = provider.getEntry(pos);
                if (obj == null) {
                    throw new DefaultFeature();
                }

                kElements[i1] = obj;
            }

            unpacker.tileSet = new TemplateLibrary(kTypes, kElements);

            // The TemplateLibrary decides from its types and elements how many raw blocks follow.
            int kRawLength = unpacker.tileSet.dataSize;

            // A nonzero provider setting makes the blocks go through a DecodedBytesLoader instead
            // of the plain StreamReader.
            StreamReader dataReader = provider.hasNonZeroLong("obsecurity") ? new DecodedBytesLoader(reader) : new StreamReader(reader);
            byte[][] rawMatrix = new byte[kRawLength][];

            for (k = 0; k < rawMatrix.length; ++k) {
                rawMatrix[k] = dataReader.readVarBytes();
            }

            unpacker.tileSet.data = rawMatrix;
        } catch (SerializationException e) {
            throw e;
        } catch (UnknownStateException e) {
            throw e;
        } catch (Exception e) {
            if (Config.DEBUG) {
                DebugLog.logThrowable(e, 4611686018427387904L, (byte) 2);
            }
            throw new RuntimeException(e);
        }

        // The first entry serves as the root of the unpacked tree.
        return unpacker.tileSet.entries[0];
    }
}
