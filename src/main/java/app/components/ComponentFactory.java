/*
 * Creates ComponentBuilder registrations that each yield a ComponentDescriptor pairing a group
 * with a version string. forComponent fixes the version up front. forContextComponent declares a
 * required Context and computes the version only when the container builds the component, by
 * passing that Context to the caller's ContextNameProvider.
 */
package app.components;

import android.content.Context;

import app.lazy.ComponentBuilder;
import app.lazy.ComponentContainer;
import app.lazy.Dependencies;

public class ComponentFactory {

  public static ComponentBuilder<?> forComponent(String group, String version) {
    return ComponentBuilder.instance(ComponentDescriptor.create(group, version), ComponentDescriptor.class);
  }

  public static ComponentBuilder<?> forContextComponent(String group, ContextNameProvider<Context> nameProvider) {
    return ComponentBuilder.multiOf(ComponentDescriptor.class)
      .add(Dependencies.required(Context.class))
      .factory(container -> ComponentFactory.resolveComponent(group, nameProvider, container))
      .build();
  }

  private static ComponentDescriptor resolveComponent(String group,
                                                      ContextNameProvider nameProvider,
                                                      ComponentContainer container) {
    // The provider arrives here as a raw type, so the Context fetched from the container is cast
    // before it is handed to resolveName.
    return ComponentDescriptor.create(group, nameProvider.resolveName((Context) container.get(Context.class)));
  }

  public interface ContextNameProvider<T> {
    String resolveName(T context);
  }
}
