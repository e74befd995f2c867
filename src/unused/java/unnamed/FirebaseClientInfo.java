/*
 * Client info whose client type is always AuthProvider.ANDROID_FIREBASE and whose only state is
 * androidInfo. Equality, hash and text all rest on that one field plus the constant type.
 */
package unnamed;

public final class FirebaseClientInfo extends ClientInfo
{
    public final AndroidInfo androidInfo;

    public FirebaseClientInfo(AndroidInfo androidInfo)
    {
        this.androidInfo = androidInfo;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other != this)
        {
            if (other instanceof ClientInfo)
            {
                ClientInfo clientInfo = (ClientInfo)other;
                AuthProvider clientType = AuthProvider.ANDROID_FIREBASE;

                if (clientType.equals(clientType))
                {
                    AndroidInfo otherInfo = ((FirebaseClientInfo)clientInfo).androidInfo;

                    if (this.androidInfo.equals(otherInfo))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode()
    {
        AuthProvider clientType = AuthProvider.ANDROID_FIREBASE;
        // Mixes the constant type hash with the field hash using multiplier 1000003: XOR with it,
        // multiply by it, then XOR in the hash of androidInfo.
        return (clientType.hashCode() ^ 1000003) * 1000003 ^ this.androidInfo.hashCode();
    }

    @Override
    public final String toString()
    {
        String clientType = String.valueOf(AuthProvider.ANDROID_FIREBASE);
        String androidInfoText = String.valueOf(this.androidInfo);
        // Sizes the builder up front from fixed text plus both string lengths. The output reads
        // ClientInfo{clientType=..., androidClientInfo=...}.
        return (new StringBuilder(66 + clientType.length() + androidInfoText.length())).append("ClientInfo{clientType=").append(clientType).append(", androidClientInfo=").append(androidInfoText).append("}").toString();
    }
}
