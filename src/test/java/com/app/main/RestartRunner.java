package com.app.main;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * GameRunner with a new sandbox (new class loader, so new statics) for each test method: each
 * method starts the app as a new process would. The app's files are what the test carries over.
 */
public class RestartRunner extends GameRunner {
	public RestartRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new PerMethod(super.createClassLoaderConfig(method), method.getName());
	}

	private static class PerMethod extends InstrumentationConfiguration {
		private final InstrumentationConfiguration config;
		private final String method;

		PerMethod(InstrumentationConfiguration config, String method) {
			this(new InstrumentationConfiguration.Builder(config), config, method);
		}

		private PerMethod(InstrumentationConfiguration.Builder b, InstrumentationConfiguration config,
				String method) {
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
					b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
					b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
			this.config = config;
			this.method = method;
		}

		@Override
		public boolean shouldAcquire(String name) {
			return config.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PerMethod && ((PerMethod) o).method.equals(method) && super.equals(o);
		}

		@Override
		public int hashCode() {
			return super.hashCode() * 31 + method.hashCode();
		}
	}
}
