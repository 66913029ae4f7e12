/*
 * Contract for objects that populate themselves from a SerializableReader.
 */
package ru.valvonex.mapping;

import java.io.IOException;

public interface CustomSerializable {
    void read(SerializableReader reader) throws IOException;
}
