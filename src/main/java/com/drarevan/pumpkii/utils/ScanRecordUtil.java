package com.drarevan.pumpkii.utils;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;

/**
 * A Bluetooth LE advertisement parsed from its raw bytes: a run of AD structures, each a length
 * byte (covering the type and the data), a type byte and the data, ended by a zero length or the
 * end of the bytes. Keeps the manufacturer-specific fields (type 0xFF): a 16-bit company id,
 * sent low byte first, then the maker's data.
 */
public class ScanRecordUtil {

    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecordUtil(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Company id to data of each manufacturer-specific field; empty when there is none.
     */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    /**
     * Parses an advertisement. Null gives an empty record; a truncated structure ends the
     * parsing and keeps what was read before it.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        if (scanRecord == null) {
            return new ScanRecordUtil(manufacturerData);
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0 || pos + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos] & 0xFF;
            int dataStart = pos + 1;
            int dataLength = length - 1;
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int companyId = ((scanRecord[dataStart + 1] & 0xFF) << 8) | (scanRecord[dataStart] & 0xFF);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, dataStart + 2, data, 0, data.length);
                manufacturerData.put(companyId, data);
            }
            pos += length;
        }
        return new ScanRecordUtil(manufacturerData);
    }

    /**
     * The manufacturer-specific fields' bytes as they were sent: for each field the company id,
     * low byte first, then its data. For example, id 0x3433 with data "12" gives the bytes of
     * "3412". Null or no field gives an empty array.
     */
    public static byte[] toManufacturerBytes(SparseArray<byte[]> manufacturerSpecificData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (manufacturerSpecificData == null) {
            return out.toByteArray();
        }
        for (int i = 0; i < manufacturerSpecificData.size(); i++) {
            int companyId = manufacturerSpecificData.keyAt(i);
            out.write(companyId & 0xFF);
            out.write((companyId >> 8) & 0xFF);
            byte[] data = manufacturerSpecificData.valueAt(i);
            if (data != null) {
                out.write(data, 0, data.length);
            }
        }
        return out.toByteArray();
    }
}
