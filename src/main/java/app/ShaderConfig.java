/*
 * Global shader and GL choices: the GLSL version header with its major and minor numbers, a GL
 * version and a profile. They default to "#version 100", GL20 and STANDARD.
 */
package app;

public class ShaderConfig {

    public static ShaderVersion shaderVersion = ShaderVersion.V100;
    public static GlVersion2 glVersion = GlVersion2.GL20;
    public static Profile profile = Profile.STANDARD;

    public enum ShaderVersion {

        V100("#version 100", 1, 0),

        V110("#version 110", 1, 1),

        V320ES("#version 320 es", 3, 2);

        private final String source;
        private final int major;
        private final int minor;

        ShaderVersion(String source, int major, int minor) {
            this.source = source;
            this.major = major;
            this.minor = minor;
        }

        /**
         * Returns the directive line itself, for example "#version 320 es" for V320ES.
         */
        public String getSource() {
            return source;
        }
    }

    public enum GlVersion2 {

        GL20, GL30
    }

    public enum Profile {

        STANDARD, ADVANCED;
    }
}
