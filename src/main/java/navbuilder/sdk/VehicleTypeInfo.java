/*
 * Plain holder for a vehicle's brand name, type name and type code, each set and read on its own;
 * all three stay null until set.
 */
package navbuilder.sdk;

public final class VehicleTypeInfo {
    private String brandName;
    private String typeName;
    private String typeCode;

    public final void setBrandName(String brand) {
        this.brandName = brand;
    }

    public final void setTypeName(String name) {
        this.typeName = name;
    }

    public final void setTypeCode(String code) {
        this.typeCode = code;
    }

    public final String getBrandName() {
        return this.brandName;
    }

    public final String getTypeCode() {
        return this.typeCode;
    }

    public final String getTypeName() {
        return this.typeName;
    }
}
