/*
 * Builds the full-featured variant of the uber shader. createPrefix turns three inputs into a
 * block of GLSL defines: the mesh's vertex attributes, the combined environment and material
 * attributes, and the config's light and bone limits. The constructors then chain through default
 * source loading and ShaderCache.acquire to UberShaderBase. Prefix building writes into a static
 * define buffer shared with the other variants, so it starts by clearing the buffer and ends by
 * collecting it.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.material.attributes.DecalsTextureAttribute;
import app.render.material.attributes.GlossinessAttribute;
import app.render.material.attributes.GlowAttribute;

public class UberShader
        extends UberShaderBase
{
	public UberShader(final Renderable renderable, final UberShaderConfig config) {
		this(renderable, config, createPrefix(renderable, config));
	}

	/**
	 * Creates the define prefix for the given renderable and config.
	 */
	public static String createPrefix(final Renderable renderable, final UberShaderConfig config)
    {
		clearDefines();

		// The attributes object is kept for has() checks on fog and the environment map, and its
		// mask for the bit tests further down.
		final Attributes attributes = combineAttributes(renderable);
		final long attributesMask = attributes.getMask();
		final long vertexMask = renderable.meshPart.mesh.getVertexAttributes().getMask();

		if(and(vertexMask, VertexAttributes.Usage.Position))
        {
			addDefine("#define positionFlag\n");
		}

		if (and(vertexMask, VertexAttributes.Usage.Normal))
        {
			addDefine("#define normalFlag\n");
		}

		// Lighting defines need both a surface direction source (normals, or the binormal and
		// tangent bits) and a non-null environment. For example, a mesh with Position and Normal
		// but no environment gets normalFlag and no lighting, fog or cubemap defines.
		if ((and(vertexMask, VertexAttributes.Usage.Normal) ||
                and(vertexMask, VertexAttributes.Usage.BiNormal | VertexAttributes.Usage.Tangent)) &&
				renderable.environment != null)
        {
			addDefine("#define lightingFlag\n");
			addDefine(("#define ambientCubemapFlag\n"));
			// Light counts come from the config, so the provider defaults write
			// numDirectionalLights 10 and numPointLights 10. numPointLightsRich reuses the point
			// light limit.
			addDefine(("#define numDirectionalLights " + config.maxDirectionalLights + "\n"));
			addDefine(("#define numPointLights " + config.maxPointLights + "\n"));
			addDefine(("#define numPointLightsRich " + config.maxPointLights + "\n"));

			// Fog and the environment map are only considered inside the lighting block, so they
			// are dropped for unlit renderables.
			if (attributes.has(ColorAttribute.Fog))
            {
				addDefine(("#define fogFlag\n"));
			}

			if (attributes.has(CubemapAttribute.EnvironmentMap))
            {
				addDefine(("#define environmentCubemapFlag\n"));
			}
		}

		// Emits one flag per bone weight or texture coordinate attribute, named by its unit. For
		// example, a mesh with texture coordinates on units 0 and 1 gets texCoord0Flag and
		// texCoord1Flag. Other usages are ignored here.
		for (int i = 0; i < renderable.meshPart.mesh.getVertexAttributes().size(); ++i)
        {
			final VertexAttribute attr = renderable.meshPart.mesh.getVertexAttributes().get(i);
			final int unit; // Optional rendering unit

			switch (attr.usage)
            {
				case VertexAttributes.Usage.BoneWeight:
					unit = attr.unit;
					addDefine(("#define boneWeight" + unit + "Flag\n"));

					break;

				case VertexAttributes.Usage.TextureCoordinates:
					unit = attr.unit;
					addDefine(("#define texCoord" + unit + "Flag\n"));

					break;
			}
		}

        // Material attributes
        {
            // Diffuse, specular, emissive and ambient textures are all tied to texCoord0, and
            // decals below to texCoord1. These coordinate names are fixed and do not follow the
            // units found by the loop above.
            if((attributesMask & TextureAttribute.Diffuse) == TextureAttribute.Diffuse)
            {
                addDefine("#define diffuseTextureFlag\n");
                addDefine("#define diffuseTextureCoord " + "texCoord0\n");
            }

            if((attributesMask & TextureAttribute.Specular) == TextureAttribute.Specular)
            {
                addDefine("#define specularTextureFlag\n");
                addDefine("#define specularTextureCoord " + "texCoord0\n");
            }

            if((attributesMask & TextureAttribute.Emissive) == TextureAttribute.Emissive)
            {
                addDefine("#define emissiveTextureFlag\n");
                addDefine("#define emissiveTextureCoord " + "texCoord0\n");
            }

            if((attributesMask & TextureAttribute.Ambient) == TextureAttribute.Ambient)
            {
                addDefine("#define ambientTextureFlag\n");
                addDefine("#define ambientTextureCoord " + "texCoord0\n");
            }

            if ((attributesMask & DecalsTextureAttribute.TYPE) == DecalsTextureAttribute.TYPE)
            {
                addDefine("#define decalsTextureFlag\n");
                addDefine("#define decalsTextureCoord " + "texCoord1\n");
            }

            // Glow, colors, shininess, alpha test and glossiness only toggle flags; none of their
            // values become part of the prefix.
            if ((attributesMask & GlowAttribute.TYPE) == GlowAttribute.TYPE)
            {
                addDefine("#define glowFlag\n");
            }

            if ((attributesMask & ColorAttribute.Diffuse) == ColorAttribute.Diffuse)
            {
                addDefine("#define diffuseColorFlag\n");
            }

            if ((attributesMask & ColorAttribute.Emissive) == ColorAttribute.Emissive)
            {
                addDefine("#define emissiveColorFlag\n");
            }

            if ((attributesMask & ColorAttribute.Specular) == ColorAttribute.Specular)
            {
                addDefine("#define specularColorFlag\n");
            }

            if ((attributesMask & FloatAttribute.Shininess) == FloatAttribute.Shininess)
            {
                addDefine("#define shininessFlag\n");
            }

            if ((attributesMask & FloatAttribute.AlphaTest) == FloatAttribute.AlphaTest)
            {
                addDefine("#define alphaTestFlag\n");
            }

            if ((attributesMask & GlossinessAttribute.TYPE) == GlossinessAttribute.TYPE)
            {
                addDefine("#define glossinessFlag\n");
            }
        }

		// numBones is written only when the renderable is skinned and the config allows bones. It
		// takes the config limit, not the renderable's actual bone count.
		if (renderable.bones != null && config.maxBones > 0)
        {
			addDefine(("#define numBones " + config.maxBones + "\n"));
		}

        // addGlowFlag is added for every renderable.
        addDefine("#define addGlowFlag\n");

		return collectDefines();
	}

	public UberShader(final Renderable renderable,
                      final UberShaderConfig config,
                      final String prefix)
    {
		// Each source falls back to the default path on its own when the config leaves it null.
		this(renderable,
		     config,
		     prefix,
		     config.vertexSource == null ? loadDefaultVertexSource(config) : config.vertexSource,
		     config.fragmentSource == null ? loadDefaultFragmentSource(config) : config.fragmentSource);
	}

	public UberShader(final Renderable renderable,
                      final UberShaderConfig config,
                      final String prefix,
                      final String vertexShader,
                      final String fragmentShader)
    {
		// The program comes from ShaderCache.acquire with the prefix and both sources rather than
		// being compiled here.
		this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
	}

	public UberShader(final Renderable renderable, final UberShaderConfig config, final ShaderProgram shader)
    {
		super(renderable, config, shader);
	}
}
