package gallery.olive;

import olive.OLiveGenerator;

/**
 * Makes the OLive packer of one image format.
 */
public interface GeneratorFactory {
    OLiveGenerator create();
}
