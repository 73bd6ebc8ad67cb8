/*
 * Immutable value holding one gallery entry, namely its id, title, image and thumbnail URLs and
 * SHA-256 hex, with equality, hashing and a readable string all built from those five fields.
 */
package unnamed;

import java.net.URL;

/** One entry from the remote gallery index, after URL and metadata validation. */
public final class OnlineWallpaper {

    public final URL thumbnail;

    public final URL image;

    public final String title;

    public final String id;

    /** SHA-256 value used to verify the full-size image. */
    public final String sha256;

    public OnlineWallpaper(String id, String title, URL image, URL thumbnail, String sha256) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.thumbnail = thumbnail;
        this.sha256 = sha256;
    }

    @Override
    public final boolean equals(Object other) {
        OnlineWallpaper photo;
        if (this == other) {
            return true;
        }
        if (!(other instanceof OnlineWallpaper)) {
            return false;
        }
        photo = (OnlineWallpaper) other;
        // Two entries are equal only when all five fields match, so the same id with a new hash
        // counts as a different entry.
        if (!this.id.equals(photo.id) || !this.title.equals(photo.title) || !this.image.equals(photo.image) || !this.thumbnail.equals(photo.thumbnail) || !this.sha256.equals(photo.sha256)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order id, title, image, thumbnail, sha256,
        // which keeps it consistent with equals.
        return this.sha256.hashCode() + ((this.thumbnail.hashCode() + ((this.image.hashCode() + ((this.title.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Produces OnlineWallpaper(id=..., title=..., image=..., thumbnail=..., sha256=...).
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OnlineWallpaper(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", title=");
        stringBuilder.append(this.title);
        stringBuilder.append(", image=");
        stringBuilder.append(this.image);
        stringBuilder.append(", thumbnail=");
        stringBuilder.append(this.thumbnail);
        stringBuilder.append(", sha256=");
        stringBuilder.append(this.sha256);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
