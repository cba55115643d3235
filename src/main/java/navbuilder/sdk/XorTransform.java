/*
 * Writes bytes through LengthPrefixedWriter after inverting every bit of each byte.
 */
package navbuilder.sdk;

final class XorTransform extends LengthPrefixedWriter {

    @Override
    protected final void writeRaw(byte[] rawBytes) {
        // A new array is filled, so the caller's array is left unchanged.
        byte[] transformed = new byte[rawBytes.length];

        for (int i = 0; i < rawBytes.length; ++i) {
            // XOR with -1 flips all eight bits, so 0x0F becomes 0xF0; applying it twice restores
            // the input.
            transformed[i] = (byte) (rawBytes[i] ^ -1);
        }

        super.writeRaw(transformed);
    }
}
