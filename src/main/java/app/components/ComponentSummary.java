/*
 * Builds a text description of the registered components as space-separated group/version pairs.
 * The factory collects every ComponentDescriptor from the container once and formats them at
 * construction. describe then appends whatever ComponentRegistry holds at call time, so registry
 * entries added later still appear.
 */
package app.components;

import java.util.Iterator;
import java.util.Set;

import app.lazy.ComponentBuilder;
import app.lazy.ComponentContainer;
import app.lazy.Dependencies;

public class ComponentSummary implements Describable {
  private final String summary;
  private final ComponentRegistry registry;

  ComponentSummary(Set<ComponentDescriptor> descriptors, ComponentRegistry registry) {
    this.summary = formatComponents(descriptors);
    this.registry = registry;
  }

  public static ComponentBuilder<Describable> createComponent() {
    return ComponentBuilder.of(Describable.class)
      .add(Dependencies.setOf(ComponentDescriptor.class))
      .factory(ComponentSummary::instantiate)
      .build();
  }

  private static Describable instantiate(ComponentContainer container) {
    return new ComponentSummary(
      container.getAll(ComponentDescriptor.class),
      ComponentRegistry.getInstance()
    );
  }

  /**
   * Joins entries in the set's iteration order with single spaces and no trailing space; e.g.
   * {a/1, b/2} gives "a/1 b/2", and an empty set gives an empty string.
   */
  private static String formatComponents(Set<ComponentDescriptor> descriptors) {
    StringBuilder builder = new StringBuilder();
    Iterator<ComponentDescriptor> iterator = descriptors.iterator();
    while (iterator.hasNext()) {
      ComponentDescriptor descriptor = iterator.next();
      builder.append(descriptor.getGroup());
      builder.append('/');
      builder.append(descriptor.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String describe() {
    // These checks keep exactly one space between the two parts and none when either part is
    // empty; e.g. summary "a/1" with registry entry b/2 gives "a/1 b/2".
    if (registry.getDescriptors().isEmpty()) {
      return summary;
    }
    if (summary.isEmpty()) {
      return formatComponents(registry.getDescriptors());
    }
    return summary + " " + formatComponents(registry.getDescriptors());
  }
}
