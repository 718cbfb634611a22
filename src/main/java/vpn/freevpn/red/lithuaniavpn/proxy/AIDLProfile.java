/*
 * Holds the three string settings passed to AIDLService.start and carries them across the binder
 * as a Parcelable. writeToParcel and the Parcel constructor must handle model, targetApp and
 * config in the same order, because Parcel fields are positional.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.os.Parcel;
import android.os.Parcelable;

public class AIDLProfile implements Parcelable {
    /**
     * These defaults apply only to the no-argument constructor. The Parcel constructor overwrites
     * all three fields, with null if the sender's field was null.
     */
    private String model = "all";
    private String targetApp = "";
    private String config = "";

    protected AIDLProfile(Parcel in) {
        model = in.readString();
        targetApp = in.readString();
        config = in.readString();
    }

    public AIDLProfile() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(model);
        dest.writeString(targetApp);
        dest.writeString(config);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AIDLService.Stub.onTransact uses this to rebuild the profile in the receiving process.
     */
    public static final Creator<AIDLProfile> CREATOR = new Creator<AIDLProfile>() {
        @Override
        public AIDLProfile createFromParcel(Parcel in) {
            return new AIDLProfile(in);
        }

        @Override
        public AIDLProfile[] newArray(int size) {
            return new AIDLProfile[size];
        }
    };

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
