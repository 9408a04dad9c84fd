/*
 * Names the two render backends, OpenGL and Vulkan.
 */
package maps;

public enum RenderBackend {
    OPENGL,
    VULKAN
}
