package af.hesab.app.merchant.model;

/**
 * A province: its id and name.
 */
public class Province {

    public int provinceId;
    public String provinceName;

    public Province() {
    }

    public Province(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return provinceName;
    }
}
