/*
 * Value key pairing an integer owner hash with a camera identifier, where equals and hashCode both
 * use the two fields, so two keys match only when both agree.
 */
package androidx.camera.lifecycle;

import G.q_2;

// Key made of a lifecycle owner's hash and a camera identifier.
public final class a_2 {
    // camera identifier
    public final q_2 b;
    // lifecycle owner hash
    public final int a;

    public a_2(int i, q_2 cameraId) {
        this.a = i;
        // Rejects a null identifier at construction, so equals and hashCode can call methods on b
        // without checking it.
        if (cameraId == null) {
            throw new NullPointerException("Null cameraIdentifier");
        }
        this.b = cameraId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof a_2) {
            a_2 key = (a_2) obj;
            if (this.a == key.a && this.b.equals(key.b)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the int with the constant before XOR-ing in the identifier's hash, so both fields
        // affect the result.
        return ((this.a ^ 1000003) * 1000003) ^ this.b.hashCode();
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwnerHash=" + this.a + ", cameraIdentifier=" + this.b + "}";
    }
}
